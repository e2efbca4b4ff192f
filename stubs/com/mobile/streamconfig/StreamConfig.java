/*
 * Stand-in for the stream-configuration library (com.mobile.streamconfig), written from its callers
 * (StreamConfigBusiness, LocalChannel): one instance per channel builds the channel's stream choices from
 * the device's compression ability and reads / writes the chosen ones through the three callbacks.
 *
 * Ability XML (what IGetVideoAbility returns; the device SDK's XML ability of type 8 for the request
 * <AudioVideoCompressInfo><VideoChannelNumber>n</VideoChannelNumber></AudioVideoCompressInfo>):
 *   <AudioVideoCompressInfo>
 *     <Stream type="0">                                  0 = main stream, 1 = sub stream
 *       <Resolution index="27" name="1920*1080">         index = NET_DVR_COMPRESSION_INFO_V30.byResolution
 *         <FrameRate index="25" name="25fps"/>           index = dwVideoFrameRate
 *         <Bitrate index="4096" kbps="4096" name="4096K"/>  index = dwVideoBitrate
 *       </Resolution>
 *     </Stream>
 *   </AudioVideoCompressInfo>
 * A channel supports a sub stream when the XML has a Stream of type 1 with a resolution.
 */
package com.mobile.streamconfig;

import com.hikvision.netsdk.NET_DVR_COMPRESSIONCFG_V30;
import com.hikvision.netsdk.NET_DVR_COMPRESSION_INFO_V30;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class StreamConfig {

	/** The ability could not be read or is not in the expected form. */
	public static final int ERROR_ABILITY = -1;
	/** A chosen value is not one of the channel's choices. */
	public static final int ERROR_PARAMETER = -2;
	/** The instance was destroyed. */
	public static final int ERROR_DESTROYED = -3;

	private static final Set<StreamConfig> sInstances = Collections.newSetFromMap(new IdentityHashMap<StreamConfig, Boolean>());

	private final int channelIndex;
	private final IGetVideoAbility abilityGetter;
	private final IGetCompressInfo compressGetter;
	private final ISetCompressInfo compressSetter;

	private Resolution[][] resolutions = null;
	private boolean needToUpdateAbility = true;
	private boolean subStreamDisabled = false;
	private boolean destroyed = false;
	private int lastError = 0;

	private StreamConfig(int channelIndex, IGetVideoAbility abilityGetter, IGetCompressInfo compressGetter,
			ISetCompressInfo compressSetter) {
		this.channelIndex = channelIndex;
		this.abilityGetter = abilityGetter;
		this.compressGetter = compressGetter;
		this.compressSetter = compressSetter;
	}

	public static StreamConfig createStreamConfigInstance(int channelIndex, IGetVideoAbility abilityGetter,
			IGetCompressInfo compressGetter, ISetCompressInfo compressSetter) {
		StreamConfig config = new StreamConfig(channelIndex, abilityGetter, compressGetter, compressSetter);
		synchronized (sInstances) {
			sInstances.add(config);
		}
		return config;
	}

	public static void destroyStreamConfigInstance(StreamConfig config) {
		if (config == null) {
			return;
		}
		synchronized (sInstances) {
			sInstances.remove(config);
		}
		synchronized (config) {
			config.destroyed = true;
			config.resolutions = null;
		}
	}

	public synchronized int getLastError() {
		return lastError;
	}

	/** The next question about the choices reads the ability again. */
	public synchronized void setNeedtoUpdateAbility() {
		needToUpdateAbility = true;
	}

	/** From now on the channel is treated as having no sub stream. */
	public synchronized void setNotSupportSubStream() {
		subStreamDisabled = true;
	}

	public synchronized boolean isSupportSubStream() {
		if (!loadAbility()) {
			return false;
		}
		return !subStreamDisabled && resolutions[StreamPara.SUB_STREAM].length > 0;
	}

	/**
	 * @return the resolutions of the stream (0 main, 1 sub), or null when the ability cannot be read
	 */
	public synchronized Resolution[] getSupportedResolutions(int streamType) {
		if (streamType != StreamPara.MAIN_STREAM && streamType != StreamPara.SUB_STREAM) {
			lastError = ERROR_PARAMETER;
			return null;
		}
		if (!loadAbility()) {
			return null;
		}
		if (streamType == StreamPara.SUB_STREAM && subStreamDisabled) {
			return new Resolution[0];
		}
		return resolutions[streamType].clone();
	}

	/**
	 * @return the channel's current settings, or null (see getLastError) when they cannot be read
	 */
	public synchronized StreamPara getStreamParameter() {
		NET_DVR_COMPRESSIONCFG_V30 cfg = readCompressInfo();
		if (cfg == null) {
			return null;
		}
		StreamPara para = new StreamPara();
		copyToPara(cfg.struMainPara, para, StreamPara.MAIN_STREAM);
		copyToPara(cfg.struSubPara, para, StreamPara.SUB_STREAM);
		return para;
	}

	/**
	 * Writes the chosen settings; the other fields of the device's settings stay as they are. A value
	 * that is not among the stream's choices is refused (ERROR_PARAMETER).
	 */
	public synchronized boolean setStreamParameter(StreamPara para) {
		if (para == null) {
			lastError = ERROR_PARAMETER;
			return false;
		}
		if (!loadAbility()) {
			return false;
		}
		boolean withSub = !subStreamDisabled && resolutions[StreamPara.SUB_STREAM].length > 0;
		if (!isChoice(StreamPara.MAIN_STREAM, para) || (withSub && !isChoice(StreamPara.SUB_STREAM, para))) {
			lastError = ERROR_PARAMETER;
			return false;
		}
		NET_DVR_COMPRESSIONCFG_V30 cfg = readCompressInfo();
		if (cfg == null) {
			return false;
		}
		copyFromPara(para, StreamPara.MAIN_STREAM, cfg.struMainPara);
		if (withSub) {
			copyFromPara(para, StreamPara.SUB_STREAM, cfg.struSubPara);
		}
		int error = compressSetter.SetCompressInfoImpl(channelIndex, cfg);
		if (error != 0) {
			lastError = error;
			return false;
		}
		lastError = 0;
		return true;
	}

	private NET_DVR_COMPRESSIONCFG_V30 readCompressInfo() {
		if (destroyed) {
			lastError = ERROR_DESTROYED;
			return null;
		}
		NET_DVR_COMPRESSIONCFG_V30 cfg = new NET_DVR_COMPRESSIONCFG_V30();
		int error = compressGetter.GetCompressInfoImpl(channelIndex, cfg);
		if (error != 0) {
			lastError = error;
			return null;
		}
		lastError = 0;
		return cfg;
	}

	private boolean isChoice(int streamType, StreamPara para) {
		for (Resolution resolution : resolutions[streamType]) {
			if (resolution.getIndex() != para.GetResolution(streamType)) {
				continue;
			}
			boolean frameRateOk = resolution.getFrameRates().length == 0;
			for (FrameRate frameRate : resolution.getFrameRates()) {
				frameRateOk |= frameRate.getIndex() == para.GetFrameRate(streamType);
			}
			boolean bitrateOk = resolution.getBitrates().length == 0;
			for (Bitrate bitrate : resolution.getBitrates()) {
				bitrateOk |= bitrate.getIndex() == para.GetBitrate(streamType);
			}
			// a bitrate with the top bit set is a custom rate (bps), which any resolution takes
			return frameRateOk && (bitrateOk || para.GetBitrate(streamType) < 0);
		}
		return false;
	}

	private static void copyToPara(NET_DVR_COMPRESSION_INFO_V30 info, StreamPara para, int streamType) {
		para.SetResolution(streamType, info.byResolution);
		para.SetFrameRate(streamType, info.dwVideoFrameRate);
		para.SetBitrate(streamType, info.dwVideoBitrate);
	}

	private static void copyFromPara(StreamPara para, int streamType, NET_DVR_COMPRESSION_INFO_V30 info) {
		info.byResolution = para.GetResolution(streamType);
		info.dwVideoFrameRate = para.GetFrameRate(streamType);
		info.dwVideoBitrate = para.GetBitrate(streamType);
	}

	private boolean loadAbility() {
		if (destroyed) {
			lastError = ERROR_DESTROYED;
			return false;
		}
		if (!needToUpdateAbility && resolutions != null) {
			return true;
		}
		String xml = abilityGetter.GetVideoAbilityImpl(channelIndex);
		Resolution[][] parsed = xml == null ? null : parseAbility(xml);
		if (parsed == null) {
			lastError = ERROR_ABILITY;
			return false;
		}
		resolutions = parsed;
		needToUpdateAbility = false;
		return true;
	}

	private static Resolution[][] parseAbility(String xml) {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				factory.setExpandEntityReferences(false);
			}
			doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml.trim())));
		} catch (Exception e) {
			return null;
		}
		List<List<Resolution>> streams = new ArrayList<List<Resolution>>();
		streams.add(new ArrayList<Resolution>());
		streams.add(new ArrayList<Resolution>());
		boolean found = false;
		NodeList streamNodes = doc.getElementsByTagName("Stream");
		for (int i = 0; i < streamNodes.getLength(); i++) {
			Element stream = (Element) streamNodes.item(i);
			int type = intAttribute(stream, "type", -1);
			if (type != StreamPara.MAIN_STREAM && type != StreamPara.SUB_STREAM) {
				continue;
			}
			found = true;
			for (Element resolution : children(stream, "Resolution")) {
				List<FrameRate> frameRates = new ArrayList<FrameRate>();
				for (Element frameRate : children(resolution, "FrameRate")) {
					frameRates.add(new FrameRate(intAttribute(frameRate, "index", 0), frameRate.getAttribute("name")));
				}
				List<Bitrate> bitrates = new ArrayList<Bitrate>();
				for (Element bitrate : children(resolution, "Bitrate")) {
					bitrates.add(new Bitrate(intAttribute(bitrate, "index", 0), intAttribute(bitrate, "kbps", 0),
							bitrate.getAttribute("name")));
				}
				streams.get(type).add(new Resolution(intAttribute(resolution, "index", 0), resolution.getAttribute("name"),
						frameRates.toArray(new FrameRate[0]), bitrates.toArray(new Bitrate[0])));
			}
		}
		if (!found) {
			return null;
		}
		return new Resolution[][] { streams.get(0).toArray(new Resolution[0]), streams.get(1).toArray(new Resolution[0]) };
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> result = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && name.equals(node.getNodeName())) {
				result.add((Element) node);
			}
		}
		return result;
	}

	private static int intAttribute(Element element, String name, int fallback) {
		String value = element.getAttribute(name).trim();
		if (value.isEmpty()) {
			return fallback;
		}
		try {
			return (int) Long.parseLong(value);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
