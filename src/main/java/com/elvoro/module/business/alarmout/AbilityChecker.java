/*
 * Asks a logged-in device for its XML ability document through the network SDK and records two
 * facts in the device's StateFlags: that the capability has been fetched, and whether login timing
 * is supported. fetchCapability runs the SDK query and hands the reply to parseSoftwareCapability,
 * which parses it with DOM and sets the flags. Both steps run while holding the device's own
 * monitor. Once the loaded flag is set, later calls return true without querying the device. The
 * device must already hold a valid login handle, because the query is keyed on it.
 */
package com.elvoro.module.business.alarmout;

import com.elvoro.core.error.AppErrorCode;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.INT_PTR;
import com.elvoro.core.utils.Z;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.entity.StateFlags;
import com.elvoro.module.error.LastErrorHolder;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

class AbilityChecker {
    private static AbilityChecker instance;

    private AbilityChecker() {

    }

    /**
     * Lazily creates the single instance; the method is synchronized, so concurrent first calls
     * still create only one instance.
     */
    static synchronized AbilityChecker getInstance() {
        if (instance == null) {
            instance = new AbilityChecker();
        }

        return instance;
    }

    /**
     * Returns true only when the reply has at least one SoftwareCapability element, and only in
     * that case are the flags changed. A missing isSupportLoginTiming element gives false. Its
     * text is compared to "true" ignoring case, so "TRUE" gives true and "1" gives false. The
     * bytes are decoded with the platform default charset.
     */
    private boolean parseSoftwareCapability(LocalDevice localDevice, byte[] xml) {
        String xmldata = new String(xml);
        //判断TimingAbility的返回值是否为true
        boolean isloadtrue = false;
        DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
        // 禁止DTD及外部实体
        try {
            // If the parser factory rejects the doctype-disallow feature, entity-reference
            // expansion is turned off instead.
            domFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            domFactory.setExpandEntityReferences(false);
        }
        DocumentBuilder builder;
        try {
            builder = domFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            // A factory or parse failure returns false and leaves the flags untouched, so the next
            // fetchCapability queries the device again.
            return isloadtrue;
        }
        Document doc;
        try {
            doc = builder.parse(new InputSource(new StringReader(xmldata)));
        } catch (SAXException e) {
            e.printStackTrace();
            return isloadtrue;
        } catch (IOException e) {
            e.printStackTrace();
            return isloadtrue;
        }
        // Normalizing merges adjacent text nodes, so the first child of isSupportLoginTiming
        // carries its whole text value.
        doc.normalize();
        NodeList capNodes = doc.getElementsByTagName("SoftwareCapability");
        if (capNodes != null && capNodes.getLength() >= 1) {
            isloadtrue = true;

            // 获得标识
            StateFlags flags = localDevice.getCapabilityFlags();
            // Marks the capability as fetched, so fetchCapability does not query the device again.
            flags.setCapabilityLoaded(true);
            NodeList isNodeList = ((Element) capNodes.item(0)).getElementsByTagName("isSupportLoginTiming");
            if (isNodeList != null && isNodeList.getLength() >= 1) {
                Node ii = isNodeList.item(0);
                String tmpNodeValue = ii.getFirstChild().getNodeValue();
                flags.setLoginTimingSupported("true".equalsIgnoreCase(tmpNodeValue));
            } else {
                flags.setLoginTimingSupported(false);
            }
            return isloadtrue;
        }
        return isloadtrue;
    }

    /**
     * Returns false with a parameter error for a null device. Returns true at once when the
     * capability was already loaded. Otherwise returns the parse result. TimeSyncer already holds
     * the same device monitor when it calls here, and Java monitors are reentrant, so this nested
     * lock does not block.
     */
    boolean fetchCapability(LocalDevice localDevice) {
        // 为空直接返回失败。增加稳定性
        if (null == localDevice) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
            return false;
        }

        synchronized (localDevice) {
            if (localDevice.getCapabilityFlags().isCapabilityLoaded()) {
                return true;
            }

            // The same 65536 length is passed to the SDK as the buffer size, so the reply is
            // bounded by this array.
            byte[] byAbility = new byte[65536];

            INT_PTR intPtr = new INT_PTR();
            // On SDK failure the SDK's last error code is stored in LastErrorHolder and the flags
            // stay unset.
            if (!HCNetSDK.getInstance().NET_DVR_GetXMLAbility(localDevice.getLoginHandle(), 1,
                    null, 0, byAbility, 65536, intPtr)) {
                LastErrorHolder.getInstance().setCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
                return false;
            }
            byAbility = Z.utils().byteArray().getValidByte(byAbility);
            return parseSoftwareCapability(localDevice, byAbility);
        }
    }
}
