/*
 * Implements PictureManager as a lazily created singleton that manages each local channel's stream
 * quality settings through a StreamConfig object. createStreamConfig builds that object and hands
 * it three callbacks. Each callback logs in to the device and makes one HCNetSDK call: an XML
 * ability query, a config read or a config write. The callbacks report success through two channel
 * flags, abilityLoaded and compressInfoLoaded. loadStreamAbility, loadStreamParameter and
 * saveStreamParameter test these flags after or before calling into StreamConfig. The public
 * operations report failure by returning false and storing a code in LastErrorHolder. A
 * StreamConfig lives as long as the per-channel reference count kept by addStreamConfig and
 * releaseStreamConfig.
 */
package com.elvoro.module.business.streamconfig;

import com.elvoro.core.error.AppErrorCode;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.INT_PTR;
import com.hikvision.netsdk.NET_DVR_COMPRESSIONCFG_V30;
import com.elvoro.core.utils.AppUtils;
import com.elvoro.core.utils.NetStatusUtil;
import com.elvoro.module.business.api.PictureManager;
import com.elvoro.module.business.alarmout.LocalDeviceBusiness;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.entity.channel.BaseChannel;
import com.elvoro.module.entity.channel.LocalChannel;
import com.elvoro.module.entity.channel.RemoteChannel;
import com.elvoro.module.entity.channel.StreamResolutions;
import com.elvoro.module.error.LastErrorHolder;
import com.elvoro.module.localdevice.LocalDeviceManager;
import com.mobile.streamconfig.IGetCompressInfo;
import com.mobile.streamconfig.IGetVideoAbility;
import com.mobile.streamconfig.ISetCompressInfo;
import com.mobile.streamconfig.StreamConfig;
import com.mobile.streamconfig.StreamPara;

import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

// 对画质接口进行封装
public class StreamConfigBusiness implements PictureManager {

	private final String tag = "StreamConfigBusiness";

	private static PictureManager instance = null;

	private StreamConfigBusiness() {
	}

	/**
	 * 获取SDK能力集
	 * @param dev
	 * @param chan
	 */
	private String getVideoAbility(LocalDevice dev, LocalChannel chan) {
		// When the login fails, no SDK call is made and null is returned. In that case
		// releaseLogin is not called here either.
		if (!LocalDeviceBusiness.getInstance().login(dev)) {
			return null;
		}
		byte[] szXmlInput;
		try {
			// The request XML names the channel by its index; a null result means building the
			// document failed.
			String tmpStr = buildCompressXml(chan.getIndex());
			if (tmpStr == null)
				return null;

			// Encoded as UTF-8, the same encoding buildCompressXml sets on its transformer output.
			szXmlInput = tmpStr.getBytes("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			// Every exit after the login calls releaseLogin. This includes each failure path
			// as well as success.
			LocalDeviceBusiness.getInstance().releaseLogin(dev);
			return null;
		}
		// The first attempt uses a 65536-byte buffer, which matches the 64 * 1024 length passed
		// with it.
		byte[] szXmlOutput = new byte[65536];
		INT_PTR ptr1 = new INT_PTR();
		boolean ret = HCNetSDK.getInstance().NET_DVR_GetXMLAbility(
				dev.getLoginHandle(), 8, szXmlInput, szXmlInput.length, szXmlOutput, 64 * 1024, ptr1);
		if (!ret) {
			int errorCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
			// Only error 1001 leads to a retry; any other failure releases the login and returns
			// null.
			if (1001 != errorCode) {
				LocalDeviceBusiness.getInstance().releaseLogin(dev);
				return null;
			} else {
				// 缓冲区不足时用更大的缓冲区重试
				szXmlOutput = new byte[128 * 1024];
				INT_PTR ptr2 = new INT_PTR();
				// The second attempt doubles the buffer to 128 * 1024 bytes; if it also fails
				// there is no further retry.
				ret = HCNetSDK.getInstance().NET_DVR_GetXMLAbility(
						dev.getLoginHandle(), 8, szXmlInput, szXmlInput.length, szXmlOutput, 128 * 1024, ptr2);
				if (!ret) {
					LocalDeviceBusiness.getInstance().releaseLogin(dev);
					return null;
				}
			}
		}

		// This flag is set only after one of the two queries succeeds. loadStreamParameter,
		// saveStreamParameter, loadStreamAbility and disableSubStream all test it.
		chan.getStreamResolutions().setAbilityLoaded(true);
		LocalDeviceBusiness.getInstance().releaseLogin(dev);
		// The string is decoded from the bytes returned by getValidByte using the platform default
		// charset.
		return new String(AppUtils.utils().byteArray().getValidByte(szXmlOutput));
	}

	/**
	 * 获取压缩参数
	 * @param dev
	 * @param chan
	 * @param struCompressionCfg
	 */
	private int getCompressInfo(LocalDevice dev, LocalChannel chan, NET_DVR_COMPRESSIONCFG_V30 struCompressionCfg) {
		// Returns 0 on success; otherwise it returns a login error code or the SDK's last error.
		int errorId = 0;
		// After a successful login, NET_DVR_GetDVRConfig with command 1040 fills the caller's
		// struCompressionCfg for this channel index.
		if (!LocalDeviceBusiness.getInstance().login(dev)) {
			errorId = LastErrorHolder.getInstance().getCode();
			// A failed login with no recorded code is still reported as -1, so a login failure
			// never returns 0.
			if (0 == errorId) {
				errorId = -1;
			}
		} else if (!HCNetSDK.getInstance().NET_DVR_GetDVRConfig(
				dev.getLoginHandle(), 1040, chan.getIndex(), struCompressionCfg)) {
			LocalDeviceBusiness.getInstance().releaseLogin(dev);
			errorId = HCNetSDK.getInstance().NET_DVR_GetLastError();
		}
		else {
			LocalDeviceBusiness.getInstance().releaseLogin(dev);
			// The compress-info-loaded flag is set only when the read succeeds.
			// loadStreamParameter checks this flag after calling getStreamParameter.
			chan.getStreamSelection().setCompressInfoLoaded(true);
		}
		return errorId;
	}

	/**
	 * 构造查询压缩能力所用的XML
	 * @param vcn 视频通道号
	 */
	private String buildCompressXml(int vcn) {
		Document doc;
		try {
			// Builds a document with an AudioVideoCompressInfo root and one VideoChannelNumber
			// child holding the number as text. For vcn 3, that child's text is "3".
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.newDocument();
			Element node1 = doc
					.createElement("AudioVideoCompressInfo");

			Element node2 = doc.createElement("VideoChannelNumber");
			node2.setTextContent(String.valueOf(vcn));
			node1.appendChild(node2);

			doc.appendChild(node1);

			Transformer transF = TransformerFactory.newInstance()
					.newTransformer();
			transF.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			// The XML declaration is left out, so the string begins directly with the root
			// element.
			transF.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter output = new StringWriter();

			transF.transform(new DOMSource(doc), new StreamResult(output));
			return output.toString();
		} catch (Exception e) {
			// A parser or transformer failure is printed and yields null, which getVideoAbility
			// treats as a failure.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Works like getCompressInfo, but writes struCompressionCfg through NET_DVR_SetDVRConfig with
	 * command 1041. It returns 0 on success, the stored code or -1 on login failure, and the SDK
	 * error otherwise. Unlike the read, it sets no loaded flag.
	 */
	private int setCompressInfo(LocalDevice dev, LocalChannel chan, NET_DVR_COMPRESSIONCFG_V30 struCompressionCfg) {
		int errorId = 0;
		if (!LocalDeviceBusiness.getInstance().login(dev)) {
			errorId = LastErrorHolder.getInstance().getCode();
			if (0 == errorId) {
				errorId = -1;
			}
		} else if (!HCNetSDK.getInstance().NET_DVR_SetDVRConfig(
				dev.getLoginHandle(), 1041, chan.getIndex(), struCompressionCfg)) {
			LocalDeviceBusiness.getInstance().releaseLogin(dev);
			errorId = HCNetSDK.getInstance().NET_DVR_GetLastError();
		}
		else {
			LocalDeviceBusiness.getInstance().releaseLogin(dev);
		}
		return errorId;
	}

	/**
	 * The method is synchronized, so two threads racing on the first call cannot both see null and
	 * create two instances.
	 */
	public static synchronized PictureManager getInstance() {

		if (null == instance) {
			instance = new StreamConfigBusiness();
		}
		return instance;
	}

	@Override
	public int getSubStreamType(BaseChannel channel) {
		// Returns 2 for a remote channel. It returns 1 for a local channel that reports sub-stream
		// support and whose channel type is not 2. In every other case it returns 0.
		int count = 2;
		if (channel instanceof RemoteChannel) { // (远)
			count = 2;
		} else {
			// Any channel that is not a RemoteChannel must be a LocalChannel here, or the cast
			// throws.
			LocalChannel localChannel = (LocalChannel) channel;
			if (localChannel.getStreamResolutions().isSubStreamSupported() && localChannel.getChannelType() != 2) {
				count = 1;
			} else {
				count = 0;
			}

		}
		return count;
	}

	@Override
	public void clearCache() {
		// Visits every channel of every device known to LocalDeviceManager and releases one
		// StreamConfig reference from each channel that holds one. Null or empty lists are
		// skipped.
		ArrayList<LocalDevice> devices = LocalDeviceManager.getInstance().getDevices();
		if (null == devices || devices.isEmpty()) {
			return;
		}
		for (LocalDevice device : devices) {
			ArrayList<LocalChannel> channels = device.getChannels();
			if (null == channels || channels.isEmpty()) {
				continue;
			}
			for (LocalChannel channel : channels) {
				if (channel.getStreamConfig() != null) {
					// releaseStreamConfig releases one reference per channel. The StreamConfig is
					// destroyed only when that release brings the count to 0.
					releaseStreamConfig(channel);
				}
			}
		}
	}

	@Override
	public void releaseStreamConfig(LocalChannel channel) {
		// Because of short-circuit evaluation, the channel's count is decremented only when the
		// channel and its StreamConfig are both non-null. The method then returns early unless
		// that decrement reached 0.
		if (null == channel || channel.getStreamConfig() == null || 0 != channel.releaseStreamConfig()) {
			return;
		}
		AppUtils.log().i(tag, tag + " 销毁StreamConfig");
		// The instance is destroyed and then the field is cleared, so a later createStreamConfig
		// sees null and can build a new instance.
		StreamConfig.destroyStreamConfigInstance(channel.getStreamConfig());
		channel.setStreamConfig(null);
	}

	@Override
	public void createStreamConfig(final LocalDevice device, final LocalChannel channel) {
		if (null == device || null == channel) {
			return;
		}

		// A channel that already holds a StreamConfig is left unchanged, and its count is not
		// increased.
		if (null == channel.getStreamConfig()) {
			// The StreamConfig is created only when addStreamConfig returns 1. This ties creation
			// to the first reference that releaseStreamConfig later releases.
			if (1 == channel.addStreamConfig()) {
				// Each callback ignores the iChannelIndex it receives and uses the captured device
				// and channel instead.
				StreamConfig streamConfig = StreamConfig.createStreamConfigInstance(
						channel.getIndex(), new IGetVideoAbility() {

							@Override
							public String GetVideoAbilityImpl(
									int iChannelIndex) {
								return getVideoAbility(device, channel);
							}
						}, new IGetCompressInfo() {

							@Override
							public int GetCompressInfoImpl(
									int iChannelIndex,
									NET_DVR_COMPRESSIONCFG_V30 struCompressionCfg) {
								return getCompressInfo(device, channel, struCompressionCfg);
							}
						}, new ISetCompressInfo() {

							@Override
							public int SetCompressInfoImpl(
									int iChannelIndex,
									NET_DVR_COMPRESSIONCFG_V30 struCompressionCfg) {
								return setCompressInfo(device, channel, struCompressionCfg);
							}
						});

				channel.setStreamConfig(streamConfig);
			}
		}
	}

	@Override
	public boolean setQuality(BaseChannel channel, int quality) {
		// Checks run in order: network, null channel, unchanged quality, then quality 1 on a local
		// channel without sub-stream support. The first check that fails sets its error code, and
		// the method returns false.
		boolean result = false;
		if (!NetStatusUtil.isNetConnectivity()) {
			LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_NETWORK_NOT_REACHABLE);
		} else if (channel == null) {
			LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
		} else if (channel.getQuality() == quality) {
			LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
		} else if (channel instanceof LocalChannel
				&& !((LocalChannel) channel).getStreamResolutions().isSubStreamSupported() && 1 == quality) {
			LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
		}
		else {
			// The quality is updated in memory first. Local channels are then persisted through
			// storeChannel; remote channels are not.
			channel.setQuality(quality);
			if (!(channel instanceof RemoteChannel)) {
				LocalChannel localChannel = (LocalChannel) channel;
				LocalDeviceManager.getInstance().storeChannel(localChannel);
			}
			result = true;
		}
		return result;
	}

	@Override
	public int getMainStreamType(BaseChannel channel) {
		// The main stream type is 1 for remote channels and 0 for everything else, including null.
		if (channel instanceof RemoteChannel) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public boolean setQualityInMemory(BaseChannel channel, int quality) {
		// Uses the same checks as setQuality except the unchanged-quality check, and never
		// persists the channel, so it succeeds even when the quality is the same.
		boolean result = false;
		if (!NetStatusUtil.isNetConnectivity()) {
			LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_NETWORK_NOT_REACHABLE);
		} else if (channel == null) {
			LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
		} else if (channel instanceof LocalChannel
				&& !((LocalChannel) channel).getStreamResolutions().isSubStreamSupported() && 1 == quality) {
			LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
		}
		else {
			channel.setQuality(quality);
			result = true;
		}
		return result;
	}

	@Override
	public boolean loadStreamParameter(LocalChannel channel) {
		boolean result = false;
		if (!NetStatusUtil.isNetConnectivity()) {
			LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_NETWORK_NOT_REACHABLE);
		} else if (channel == null || channel.getStreamConfig() == null) {
			LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
		} else if (!channel.getStreamResolutions().isAbilityLoaded()) {
			LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
		}
		else {
			// The flag is cleared before getStreamParameter, so a stale true from an earlier read
			// cannot pass the check below. Only a getCompressInfo success after this point can set
			// it again.
			channel.getStreamSelection().setCompressInfoLoaded(false);
			AppUtils.log().i(tag, tag + " streamConfig 1 : " + channel.getStreamSelection().isCompressInfoLoaded());
			StreamConfig streamConfig = channel.getStreamConfig();
			StreamPara streamPara = streamConfig.getStreamParameter();
			AppUtils.log().i(tag, tag + " streamConfig 3 : " + channel.getStreamSelection().isCompressInfoLoaded());
			// On failure, the StreamConfig's own last error is recorded rather than a fixed code.
			if (!channel.getStreamSelection().isCompressInfoLoaded() || streamPara == null) {
				LastErrorHolder.getInstance().setCode(
						channel.getStreamConfig().getLastError());
			}
			else {
				// On success, the parameters are passed to the channel's StreamSelection together
				// with its StreamResolutions.
				channel.getStreamSelection().loadStreamPara(streamPara, channel.getStreamResolutions());
				result = true;
			}
		}
		return result;
	}

	@Override
	public boolean loadStreamAbility(LocalDevice device, LocalChannel channel) {
		boolean result = false;
		if (!NetStatusUtil.isNetConnectivity()) {
			LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_NETWORK_NOT_REACHABLE);
		} else if (device == null || channel == null || channel.getStreamConfig() == null) {
			LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
		}
		else {
			StreamConfig streamConfig = channel.getStreamConfig();
			StreamResolutions streamResolutions = channel.getStreamResolutions();
			// The result of isSupportSubStream is not used here. The abilityLoaded check that
			// follows is how this method learns whether the ability query succeeded.
			streamConfig.setNeedtoUpdateAbility();
			streamConfig.isSupportSubStream();
			if (!channel.getStreamResolutions().isAbilityLoaded()) {
				LastErrorHolder.getInstance().setCode(
						streamConfig.getLastError());
			}
			else{
				// Index 0 is stored as the main-stream list and index 1 as the sub-stream list.
				streamResolutions.setMainResolutions(streamConfig
						.getSupportedResolutions(0));
				streamResolutions.setSubResolutions(streamConfig
						.getSupportedResolutions(1));
				// This can only turn sub-stream support off: a false value stays false, and a true
				// value takes the library's answer.
				if (streamResolutions.isSubStreamSupported()) {
					streamResolutions.setSubStreamSupported(streamConfig
							.isSupportSubStream());
				}
				result = true;
			}
		}
		return result;
	}

	@Override
	public boolean saveStreamParameter(LocalChannel channel) {
		// Uses the same guards as loadStreamParameter, including ERROR_CONSECUTION_ERROR while
		// abilities are not yet loaded.
		boolean result = false;
		if (!NetStatusUtil.isNetConnectivity()) {
			LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_NETWORK_NOT_REACHABLE);
		} else if (channel == null || channel.getStreamConfig() == null) {
			LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
		} else if (!channel.getStreamResolutions().isAbilityLoaded()) {
			LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
		}
		else if (!channel.getStreamConfig().setStreamParameter(
				channel.getStreamSelection().getStreamPara())) {
			// setStreamParameter sends the channel's current StreamSelection parameters. On
			// failure, the library's last error is recorded.
			LastErrorHolder.getInstance().setCode(
					channel.getStreamConfig().getLastError());

		}
		else {
			result = true;
		}
		return result;
	}

	@Override
	public void disableSubStream(LocalChannel channel) {
		// 必须判空设置
		if (channel == null) {
			return;
		}
		// The channel-side flag is cleared even when there is no StreamConfig or no loaded
		// ability; the library is told only when both exist.
		channel.getStreamResolutions().setSubStreamSupported(false);
		if (channel.getStreamConfig() == null || !channel.getStreamResolutions().isAbilityLoaded()) {
			return;
		}
		channel.getStreamConfig().setNotSupportSubStream();
	}
}
