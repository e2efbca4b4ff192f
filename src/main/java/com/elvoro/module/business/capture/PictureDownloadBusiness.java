/*
 * Fetches a snapshot JPEG for each camera channel and tells registered listeners which channels
 * now have a picture. downloadPictures runs an RxJava chain on the IO scheduler. It reuses a
 * cached picture or a file under ten hours old, and otherwise asks the device for its capture
 * ability XML and takes the smallest ResolutionEntry index. It then captures into a buffer sized
 * from that index, which grows on error 43, and shrinks, saves and registers the image in
 * PictureCache. Listeners are called on the Android main thread. State shared between stages is
 * the picture path on each LocalChannel, which later stages read and the subscriber checks.
 */
package com.elvoro.module.business.capture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.INT_PTR;
import com.hikvision.netsdk.NET_DVR_JPEGPARA;
import com.elvoro.core.utils.Z;
import com.elvoro.module.business.alarmout.LocalDeviceBusiness;
import com.elvoro.module.business.api.PictureDownloader;
import com.elvoro.module.localdevice.LocalDeviceManager;
import com.elvoro.module.pictures.DownloadIndexEntry;
import com.elvoro.module.pictures.PictureCache;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.entity.channel.LocalChannel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PictureDownloadBusiness implements PictureDownloader {

    private static String TAG = "ChannelPictureDownloadBusiness";
    /**
     * Listeners are notified in insertion order for each channel that leaves the pipeline with a
     * non-blank picture path; additions lock on this list.
     */
    private final ArrayList<PictureDownloadListener> listeners;
    private static PictureDownloader instance;

    /**
     * Returns the smallest element, or -1 for an empty list; for [5, 2, 9] minValue drops from
     * Integer.MAX_VALUE to 5, then 2, and 2 is returned. parseResolutionIndex only calls it with a
     * non-empty list.
     */
    private int minValue(List<Integer> list) {
        final int invalidValue = -1;
        int minValue = Integer.MAX_VALUE;
        if (list.size() < 1) {
            return invalidValue;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) < minValue) {
                minValue = list.get(i);
            }
        }
        return minValue;
    }

    public PictureDownloadBusiness() {
        listeners = new ArrayList<>();
    }

    /**
     * Synchronized on the class so two first calls cannot both see null and build two instances.
     */
    public synchronized static PictureDownloader getInstance() {
        if (instance == null) {
            instance = new PictureDownloadBusiness();
        }
        return instance;
    }

    /**
     * Returns a File for the path, creating an empty file if none exists; an existing file is
     * returned as is and overwritten later, and null comes back only when creation throws
     * IOException.
     */
    private File createFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return file;
    }

    /**
     * Builds the ability request body, for channel 3 giving <JpegCaptureAbility
     * version="2.0"><channelNO>3</channelNO></JpegCaptureAbility> with no XML declaration. Any
     * failure while building or serializing yields null.
     */
    private String buildCaptureAbilityXml(int channelNo) {
        String str = null;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory
                    .newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document document = db.newDocument();

            Element element = document.createElement("JpegCaptureAbility");
            element.setAttribute("version", "2.0");

            Element channelelement = document.createElement("channelNO");
            channelelement.setTextContent(String.valueOf(channelNo));
            element.appendChild(channelelement);

            document.appendChild(element);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer t = tf.newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter writer = new StringWriter();
            t.transform(new DOMSource(document), new StreamResult(writer));
            str = writer.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return str;
    }

    /**
     * Returns the ability reply text, or null. Every return after login passes calls
     * releaseLogin, except the one where the request XML could not be built.
     */
    private String getCaptureAbility(LocalDevice device, LocalChannel channel) {
        if (!LocalDeviceBusiness.getInstance().login(device)) {
            return null;
        }
        String encoding = "UTF-8";
        byte[] input = null;
        try {
            String xml = buildCaptureAbilityXml(channel.getIndex());
            if (xml == null) {
                return null;
            }
            input = xml.getBytes(encoding);
        } catch (Exception e) {
            e.printStackTrace();
            LocalDeviceBusiness.getInstance().releaseLogin(device);
            return null;
        }

        // Reply buffer of 1024 * 128 = 131072 bytes; the same figure is passed to the SDK as the
        // buffer length, here and in the retry.
        byte[] output = new byte[1024 * 128];

        INT_PTR xmlLength = new INT_PTR();

        // The login handle from the login just made selects the device; the request bytes and
        // their length go in and the reply is written into output.
        if (!HCNetSDK.getInstance().NET_DVR_GetXMLAbility(device.getLoginHandle(),
                15, input, input.length, output, 1024 * 128, xmlLength)) {
            // on error 1001, retry with ability type 1026
            if (1001 != HCNetSDK.getInstance().NET_DVR_GetLastError()) {
                LocalDeviceBusiness.getInstance().releaseLogin(device);
                return null;
            }
            // A fresh buffer and length holder keep the retry from seeing anything the failed
            // first call wrote.
            output = new byte[1024 * 128];
            xmlLength = new INT_PTR();
            if (!HCNetSDK.getInstance().NET_DVR_GetXMLAbility(device.getLoginHandle(),
                    1026, input, input.length, output, 1024 * 128, xmlLength)) {
                LocalDeviceBusiness.getInstance().releaseLogin(device);
                return null;
            }
        }

        LocalDeviceBusiness.getInstance().releaseLogin(device);
        // The buffer goes through getValidByte before conversion; a null result makes this method
        // return null, which parseResolutionIndex turns into -1. new String decodes with the
        // platform default charset.
        output = Z.utils().byteArray().getValidByte(output);
        return output == null ? null : new String(output);
    }

    /**
     * Decodes the picture and re-encodes it as JPEG at quality 100, dropping to 50 if the result
     * is over 1024 KiB. It then reads bounds only, picks a sample size, decodes downsampled and
     * writes at quality 100. Any exception sets the picture path to "" so the subscriber skips
     * this channel.
     */
    private void saveCapturedPicture(CaptureTask task, LocalChannel channel, byte[] pic) {
        // file is null only when createFile failed; the decode and resize below still run, and
        // only the write is skipped.
        File file = createFile(task.getFilePath());
        InputStream inputStream = null;
        FileOutputStream stream = null;
        try {
            Bitmap bitmap = null;
            Bitmap picture = null;
            inputStream = new ByteArrayInputStream(pic);
            // BitmapFactory returns null for bytes it cannot decode, so the compress call then
            // throws and the catch clears the picture path.
            bitmap = BitmapFactory.decodeStream(inputStream);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            // Size in whole KiB by integer division: 1049600 bytes gives 1025 and triggers the
            // quality-50 pass, while 1049599 bytes gives 1024 and keeps quality 100.
            long compLength = out.toByteArray().length / 1024;

            if (compLength > 1024) {
                out.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);// 降低图片质量
            }

            ByteArrayInputStream isBm = new ByteArrayInputStream(out.toByteArray());
            // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inJustDecodeBounds = true;
            newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
            BitmapFactory.decodeStream(isBm, null, newOpts);

            // 重新读入图片，注意这次要把inJustDecodeBounds设为false
            newOpts.inJustDecodeBounds = false;
            int w = newOpts.outWidth;
            int h = newOpts.outHeight;
            float hh = 176f;
            float ww = 144f;
            // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
            int be = 1;// be=1表示不缩放
            // Worked example: a 704 x 576 frame is wider than 144, so be = (int)(704 / 144) = 4; a
            // 480 x 640 frame is taller than 176, so be = (int)(640 / 176) = 3. A square frame
            // matches neither branch and keeps be = 1.
            if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
                be = (int) (newOpts.outWidth / ww);
            } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
                be = (int) (newOpts.outHeight / hh);
            }
            if (be <= 0) {
                be = 1;
            }
            newOpts.inSampleSize = be;// 设置缩放比例

            // 重新读入压缩后的图片
            isBm = new ByteArrayInputStream(out.toByteArray());
            picture = BitmapFactory.decodeStream(isBm, null, newOpts);
            // When the file could not be created nothing is written and the picture path is left
            // unchanged.
            if (file != null) {

                stream = new FileOutputStream(file);
                picture.compress(Bitmap.CompressFormat.JPEG, 100, stream);// 质量压缩方法，这里100表示不压缩
                stream.flush();
                Z.log().i("下载成功");
                // The path is set only after the write completes, which is what lets the
                // subscriber report this channel.
                channel.setPicturePath(task.getFilePath());
                // Registers the file under the device id so the cache lookup in downloadPictures
                // can reuse it later; that lookup matches the file name by zero-padded channel
                // index.
                PictureCache.getInstance().addPicture(task.getDevice().getId(),
                        file.getName(), file.getAbsolutePath());
            }

        } catch (Exception e) {
            Z.log().e("图片保存或压缩失败");
            channel.setPicturePath("");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * On error 43 this retries recursively with four times the buffer while the new length stays
     * below 20054016 bytes. For example, 101376 goes to 405504, then 1622016, then 6488064; the
     * next step, 25952256, is not tried. When retries stop, the picture path is left unchanged.
     */
    private void captureJpeg(CaptureTask task, LocalChannel channel, byte[] picture, int size) {
        INT_PTR retLength = new INT_PTR();

        // On success the picture array holds the JPEG, and the whole array is handed to
        // saveCapturedPicture.
        if (HCNetSDK.getInstance().NET_DVR_CaptureJPEGPicture_NEW(
                task.getDevice().getLoginHandle(), channel.getIndex(),
                task.getJpegPara(), picture, size, retLength)) {
            saveCapturedPicture(task, channel, picture);
        } else {
            int errCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
            Z.log().i("download error is" + errCode + "channel messagechannelNo:" + channel.getIndex() + "DBID：" + channel.getDeviceId());
            if (errCode == 43) {
                final int multi = 4;// 4倍缓冲区获取截图
                int outBufferLength = size * multi;
                if (outBufferLength < 20054016) {
                    captureJpeg(task, channel, new byte[outBufferLength], outBufferLength);
                }
            } else {
                // Any error other than 43 clears the picture path, so the subscriber drops this
                // channel.
                channel.setPicturePath("");
            }
        }
    }

    /**
     * Maps the resolution index from the ability reply to a starting capture buffer size in bytes.
     * Index 0 gives 101376, and any unlisted index, such as 9 or 19, falls to the default of
     * 2073600. captureJpeg may enlarge this buffer.
     */
    private int getBufferSize(int picResolution) {
        switch (picResolution) {
            case 0:
                return 101376;
            case 1:
                return 25344;
            case 2:
                return 532224;
            case 3:
                return 1920000;
            case 4:
                return 480000;
            case 5:
                return 921600;
            case 6:
                return 307200;
            case 7:
                return 1228800;
            case 8:
                return 1440000;
            case 10:
                return 4915200;
            case 11:
                return 486400;
            case 12:
                return 3145728;
            case 13:
                return 5013504;
            case 14:
                return 2937600;
            case 15:
                return 1958400;
            case 16:
                return 786432;
            case 17:
                return 1310720;
            case 18:
                return 552960;
            case 20:
                return 331776;
            case 21:
                return 2359296;
            case 22:
                return 3686400;
            default:
                return 2073600;
        }
    }

    /**
     * Returns the smallest index among ResolutionEntry elements under the first ManualCapture
     * element. It returns -1 when the text is null, empty or unparsable, or when no such elements
     * or index values exist. For entries indexed 5, 2 and 9 it returns 2.
     */
    private int parseResolutionIndex(String xml) {
        final int invalidValue = -1;
        int index = invalidValue;
        DocumentBuilderFactory factoryBuilder = DocumentBuilderFactory.newInstance();
        if (xml == null || "".equals(xml)) {
            return index;
        }
        Document doc = null;
        try {
            doc = factoryBuilder.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            return index;
        } catch (SAXException e) {
            e.printStackTrace();
            return index;
        } catch (IOException e) {
            e.printStackTrace();
            return index;
        }
        doc.normalize();

        NodeList nodes = doc.getElementsByTagName("ManualCapture");
        if (nodes == null || nodes.getLength() < 1) {
            return index;
        }
        // getElementsByTagName searches all descendants, so ResolutionEntry and index elements at
        // any depth inside this element are found.
        Element currentElement = (Element) nodes.item(0);
        NodeList currentNodes = currentElement.getElementsByTagName("ResolutionEntry");
        if (currentNodes == null || currentNodes.getLength() < 1) {
            return index;
        }
        List<Integer> list = new ArrayList<>();
        for (int j = 0; j < currentNodes.getLength(); j++) {
            Element element = (Element) currentNodes.item(j);
            NodeList nList = element.getElementsByTagName("index");
            if (nList == null || nList.getLength() < 1) {
                continue;
            }
            // Only the first index per entry is read. Non-numeric text throws
            // NumberFormatException, and an empty index element makes getFirstChild null. Neither
            // is caught here, so the exception reaches the stream's error handler.
            int value = Integer.valueOf(nList.item(0).getFirstChild().getNodeValue());
            list.add(value);

        }
        if (list.size() < 1) {
            return invalidValue;
        }
        int reso = minValue(list);
        index = reso;

        return index;
    }

    @Override
    public void addListener(PictureDownloadListener listener) {
        synchronized (listeners) {
            if (listener != null) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Stage order matters. The first map may fill the picture path from the cache, the second
     * reads that path to decide whether to capture, and the third captures. A null from any map
     * flows on and is dropped by the subscriber. forceRefresh changes no stage and is only
     * forwarded to listeners.
     */
    @Override
    public void downloadPictures(ArrayList<LocalChannel> channels,
                                 final boolean forceRefresh) {
        Observable<LocalChannel> resources = Observable.from(channels);
        resources.map(new Func1<LocalChannel, LocalChannel>() { // 若本地已有图片，直接设置tag为文件路径并忽略
            @Override
            public LocalChannel call(LocalChannel channel) {
                if (channel == null) {
                    return null;
                }
                String tmpPath = "";
                // Channels with channel type 2 (zero channel) are dropped before any lookup.
                if (channel.getChannelType() == 2) {
                    return null;
                }
                boolean isExist = false;
                // Cache keys are compared with the device id as a string. Pictures are named by
                // the zero-padded channel index, so index 7 looks for "007.jpg". The last match
                // wins.
                for (String channelIdKey : PictureCache.getInstance().getKeys()) {
                    if (channelIdKey.equals(
                            Long.toString(channel.getDeviceId()))) {
                        for (DownloadIndexEntry tmpDownloadIndexEntry :
                                PictureCache.getInstance().getPictures(
                                        Long.toString(channel.getDeviceId()))) {
                            String fileName = tmpDownloadIndexEntry.getFileName();
                            String strTmp = String.format(Locale.getDefault(), "%03d",
                                    channel.getIndex());
                            if (fileName.equals(
                                    strTmp + ".jpg")) {
                                tmpPath = tmpDownloadIndexEntry.getFilePath();
                                isExist = true;
                            }
                        }
                    }
                }
                if (!isExist) {
                    return channel;
                }
                channel.setPicturePath(tmpPath);
                return channel;
            }
        }).map(new Func1<LocalChannel, CaptureTask>() {
            @Override
            public CaptureTask call(LocalChannel channel) {
                if (channel == null) {
                    return null;
                }
                // A null picture path makes the File constructor throw NullPointerException,
                // ending the whole stream through the error handler.
                File file = new File(channel.getPicturePath());
                long currentTime = System.currentTimeMillis();
                // Reuse rule: the file exists, is non-empty, and was modified within 1000 * 60 *
                // 60 * 10 = 36000000 ms, ten hours. A task with a null device tells the next stage
                // to skip capture.
                if (file.exists() && !channel.getPicturePath().equals("")
                        && currentTime - file.lastModified() <= 1000 * 60 * 60 * 10 && file.length() != 0) {
                    return new CaptureTask(null, null, null, channel);
                }
                List<LocalDevice> localDeviceList = LocalDeviceManager.getInstance().getDevices();
                // If no device id equals the channel's device id, a blank LocalDevice is used. With
                // several matches, the last one wins.
                LocalDevice localDevice = new LocalDevice();
                for (LocalDevice tmpDevice : localDeviceList) {
                    if (tmpDevice.getId() == channel.getDeviceId()) {
                        localDevice = tmpDevice;
                    }
                }
                // getCaptureAbility logs in and releases on its own; a null reply or one without
                // resolution entries gives -1 and drops the channel.
                String aDevice = getCaptureAbility(localDevice, channel);
                int picResolution = parseResolutionIndex(aDevice);
                if (picResolution == -1) {
                    return null;
                }
                NET_DVR_JPEGPARA jpegpara = new NET_DVR_JPEGPARA();
                // The resolution index is stored in wPicQuality, and the third stage reads it back
                // through getBufferSize, so both uses must stay in step.
                jpegpara.wPicQuality = (short) picResolution;
                jpegpara.wPicSize = 2;
                String fileName = Z.utils().localFile()
                        .getChannelPictureName(channel
                                .getIndex());
                String strFilePath = Z.utils().localFile().getChannelPicFileFullPath(localDevice.getId(), fileName, true);
                CaptureTask captureTask = new CaptureTask(localDevice, jpegpara,
                        strFilePath,
                        channel);
                return captureTask;
            }
        }).map(new Func1<CaptureTask, LocalChannel>() {
            @Override
            public LocalChannel call(CaptureTask task) {
                if (task == null) {
                    return null;
                }
                LocalChannel channel = task.getChannel();

                // A null device is the reuse marker from the previous stage; the channel passes on
                // with its existing path.
                if (task.getDevice() == null) {
                    return channel;
                }
                // getCaptureAbility has already released its login, so capture logs in again; a
                // failed login drops the channel.
                if (!LocalDeviceBusiness.getInstance().login(task
                        .getDevice())) {
                    return null;
                }
                if (channel == null) {
                    return null;
                }

                int bufferSize = getBufferSize(task.getJpegPara().wPicQuality);
                Z.log().i("outBufferLength is" + bufferSize);
                byte[] picture = new byte[bufferSize];
                captureJpeg(task, channel, picture, bufferSize);
                // releaseLogin runs after every capture attempt, whether or not it succeeded.
                LocalDeviceBusiness.getInstance().releaseLogin(task.getDevice());
                return channel;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers
                .mainThread()).subscribe(new Action1<LocalChannel>() {
            // observeOn puts this on the Android main thread, so listeners may touch the UI.
            @Override
            public void call(LocalChannel cameraMessage) {
                // Only channels with a non-blank picture path reach the listeners.
                if ((cameraMessage != null) && (cameraMessage.getPicturePath() != null) && !("".equals(cameraMessage.getPicturePath().trim()))) {
                    // Each listener gets the channel and the caller's forceRefresh flag, in the
                    // order the listeners were added.
                    for (PictureDownloadListener listener : listeners) {
                        listener.onPictureDownload(cameraMessage, forceRefresh);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // An exception from any stage ends the stream here, so channels after the failing
                // one are neither captured nor reported.
                Z.log().e("downLoad picture occurs error");
            }
        });
    }

}
