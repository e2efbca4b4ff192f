/*
 * Sends blocking HTTP GET and POST requests with HttpURLConnection and returns the response body
 * as a UTF-8 string. Both paths turn a parameter map into a URL-encoded query with buildQuery,
 * open the connection through getConnection, and read the reply through getResponseAsString. doGet
 * appends the query to the URL and lets IOException escape, while doPost writes it as the form
 * body and wraps IOException in OblatixPushException. Each request disconnects its connection in a
 * finally block.
 */
package com.oblatix.open.push.inner.utils;

import com.oblatix.open.push.inner.exception.OblatixPushException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 客户端调用服务端方法的工具类
 */
public class HttpUtils {

	/** 请求方式 */
	public static final String METHOD_POST = "POST";
	/** GET请求 */
	public static final String METHOD_GET = "GET";
	/** HTTPS */
	public static final String TLS_PROTOCOL = "TLS";
	/** HTTPS协议 */
	public static final String HTTPS_PROTOCOL = "https";
	/** 默认编码 */
	public static final String DEFAULT_CHARSET = "UTF-8";
	/** 连接超时（毫秒） */
	private static final int CONNECTION_TIMEOUT = 3 * 1000;
	/** 读超时(毫秒) */
	private static final int READ_TIMEOUT = 5 * 1000;

	/**
	 * GET请求HTTP/HTTPS URL, Request Parameters
	 * 
	 * @param baseUrl
	 *            : 请求地址
	 * @param paramString
	 *            : URL参数
	 * @return
	 * @throws MalformedURLException
	 */
	private static URL buildGetUrl(String baseUrl, String paramString) throws MalformedURLException {
		URL ret = new URL(baseUrl);

		// A null, empty or blank parameter string leaves the URL as given.
		if (!StringUtils.isEmpty(paramString)) {

			String temp;

			if (StringUtils.isEmpty(ret.getQuery())) {

				if (baseUrl.endsWith("?")) {
					temp = baseUrl + paramString;
				} else {
					temp = baseUrl + "?" + paramString;
				}
			} else {
				if (baseUrl.endsWith("&")) {
					temp = baseUrl + paramString;
				} else {
					temp = baseUrl + "&" + paramString;
				}
			}
			ret = new URL(temp);
		}
		return ret;
	}

	/**
	 * 合并param,
	 * 
	 * @param params
	 * @return
	 * @throws java.io.UnsupportedEncodingException
	 */
	public static String buildQuery(Map<String, String> params) throws UnsupportedEncodingException {
		// Returns null for a null or empty map, and an empty string if every entry has a null key
		// or value, since those entries are skipped.
		if (params == null || params.isEmpty()) {
			return null;
		}

		StringBuilder query = new StringBuilder();
		Set<Entry<String, String>> entries = params.entrySet();
		boolean hasParam = false;

		for (Entry<String, String> entry : entries) {
			String name = entry.getKey();
			String value = entry.getValue();
			if (name != null && value != null) {
				if (hasParam) {
					query.append("&");
				} else {
					hasParam = true;
				}

				// Only the value is URL-encoded, in UTF-8, while the name is appended as is, so
				// {"n": "a b"} gives "n=a+b"; pairs follow the map's iteration order.
				query.append(name).append("=").append(URLEncoder.encode(value, DEFAULT_CHARSET));
			}
		}

		return query.toString();
	}

	/**
	 * GET请求
	 * 
	 * @param baseUrl
	 *            : 请求地址
	 * @param params
	 *            :参数Map
	 * @return 返回内容
	 * @throws IOException
	 */
	public static String doGet(String baseUrl, Map<String, String> params) throws IOException {
		// When buildQuery returns null, buildGetUrl keeps the base URL; no timeouts are set on
		// this path, so the connection defaults apply.
		URL url = buildGetUrl(baseUrl, buildQuery(params));
		HttpURLConnection conn = null;
		try {
			conn = getConnection(url, METHOD_GET,
					"application/x-www-form-urlencoded;" + "charset=" + DEFAULT_CHARSET, null);
			return getResponseAsString(conn);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * POST请求
	 * 
	 * @param baseUrl
	 *            : 请求地址
	 * @param params
	 *            :参数Map
	 * @param header
	 *            :请求头Map
	 * @return 返回内容
	 * @throws OblatixPushException
	 */
	public static String doPost(String baseUrl, Map<String, String> params, Map<String, String> header) throws OblatixPushException {
		HttpURLConnection conn = null;
		OutputStream out = null;
		String rsp = null;
		try {
			String query = buildQuery(params);
			// Starts as an empty body, so a null, empty or blank query still sends a zero-length
			// POST.
			byte[] content = {};
			if (StringUtils.areNotEmpty(query)) {
				content = query.getBytes(DEFAULT_CHARSET);
			}
			conn = getConnection(new URL(baseUrl), METHOD_POST,
					"application/x-www-form-urlencoded;" + "charset=" + DEFAULT_CHARSET, header);
			// 3 s to connect and 5 s to read; both are set before getOutputStream, which opens the
			// connection.
			conn.setConnectTimeout(CONNECTION_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			out = conn.getOutputStream();
			out.write(content);
			rsp = getResponseAsString(conn);
		} catch (IOException e) {
			// Only IOException is wrapped; the new exception has no errCode, and its message is
			// the cause's toString().
			throw new OblatixPushException(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					throw new OblatixPushException(e);
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return rsp;
	}

	/**
	 * 获取连接
	 * 
	 * @param url
	 * @param method
	 * @param ctype
	 * @param headers
	 * @return
	 * @throws IOException
	 */
	private static HttpURLConnection getConnection(URL url, String method, String ctype, Map<String, String> headers)
			throws IOException {
		// HTTPS连接使用系统默认的证书校验与主机名校验
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();

		conn.setRequestMethod(method);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setRequestProperty("Accept", "application/json,text/xml,text/javascript,text/html");
		conn.setRequestProperty("Content-Type", ctype);
		if (null != headers) {

			Set<Entry<String, String>> entries = headers.entrySet();

			for (Entry<String, String> entry : entries) {
				// Extra headers are set after Content-Type, so a caller-supplied Content-Type
				// replaces the form type.
				conn.setRequestProperty(entry.getKey(), entry.getValue());
			}
		}
		return conn;
	}

	/**
	 * 获取返回内容
	 * 
	 * @param conn
	 * @return
	 * @throws IOException
	 */
	private static String getResponseAsString(HttpURLConnection conn) throws IOException {
		String charset = DEFAULT_CHARSET;
		// An error stream exists when the server answered with an error status. Its body is
		// returned like a normal reply so callers can parse the JSON status, and only an empty
		// error body becomes an IOException such as "500:Internal Server Error".
		InputStream es = conn.getErrorStream();
		if (es == null) {
			return getStreamAsString(conn.getInputStream(), charset);
		} else {
			String msg = getStreamAsString(es, charset);
			if (msg == null || msg.length() == 0) {
				throw new IOException(conn.getResponseCode() + ":" + conn.getResponseMessage());
			} else {
				return msg;
			}
		}
	}

	/**
	 * 流转String
	 * 
	 * @param stream
	 * @param charset
	 * @return
	 * @throws IOException
	 */
	private static String getStreamAsString(InputStream stream, String charset) throws IOException {
		try {
			Reader reader = new InputStreamReader(stream, charset);
			StringBuilder response = new StringBuilder();

			final char[] buff = new char[1024];
			int read = 0;
			// read returns -1 at end of stream, which ends the loop; only the filled part of the
			// reused 1024-char buffer is appended.
			while ((read = reader.read(buff)) > 0) {
				response.append(buff, 0, read);
			}

			return response.toString();
		} finally {
			// Closing the stream here releases it even when decoding fails.
			if (stream != null) {
				stream.close();
			}
		}
	}

}
