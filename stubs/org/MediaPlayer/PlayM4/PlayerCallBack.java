/*
 * Stand-in for the player library's callbacks (decoder/renderer), written from the app's calls.
 */
package org.MediaPlayer.PlayM4;

public class PlayerCallBack {
    /** a picture was displayed: decoded picture (YV12), its size, picture time in ms from the stream start, type 3 = YV12 */
    public interface PlayerDisplayCB {
        void onDisplay(int nPort, byte[] data, int nDataLen, int nWidth, int nHeight, int nFrameTime, int nDataType,
                       int nReserved);
    }

    /** file (or file-mode stream) played to its end */
    public interface PlayerPlayEndCB {
        void onPlayEnd(int nPort);
    }

    /** the stream is encrypted; nIsNeedKey 0 = the key set on the port does not open it */
    public interface PlayerEncryptTypeCB {
        void onEncrypt(int nPort, int nEncryptType, int nDataSize, int nIsNeedKey);
    }

    /** the frame index of an opened file is built */
    public interface PlayerFileRefCB {
        void onFileRefDone(int nPort);
    }

    /** stream bytes for recording while pre-record is on: the stream header first, then the packets from a key frame on */
    public interface PlayerPreRecordCB {
        void onPreRecord(int nPort, byte[] data, int nDataLen);
    }
}
