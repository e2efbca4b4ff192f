/*
 * Loads a native library and exposes its functions through one lazily created shared instance,
 * with native methods taking an int codec argument and byte arrays.
 */
package com.dalsabex.audiocodec;

public class AudioCodec
{
  public static final int FRAME_LENGTH_160 = 160;
  public static final int FRAME_LENGTH_1280 = 1280;
  public static final int FRAME_LENGTH_320 = 320;
  public static final int FRAME_LENGTH_640 = 640;
  public static final int FRAME_LENGTH_80 = 80;
  public static final int FRAME_LENGTH_80_ALT = 80;
  public static final int MODE_0 = 0;
  public static final int MODE_1 = 1;
  public static final int MODE_2 = 2;
  public static final int MODE_3 = 3;
  private static AudioCodec instance = null;
  
  static
  {
    // Runs once at class initialization, so the library is linked before any native method is
    // called; if loading fails, the class cannot initialize.
    System.loadLibrary("audiocodec");
  }
  
  public static AudioCodec getInstance()
  {
    // The first call creates the instance; later calls return that same object.
    if (instance == null) {
      instance = new AudioCodec();
    }
    return instance;
  }
  
  public native int CloseAudioDecoder(int codec);
  
  public native int CloseAudioEncoder(int codec);
  
  public native int DecodeAudioData(int codec, byte[] input, int inputLength, byte[] output);
  
  public native int EncodeAudioData(int codec, byte[] input, int inputLength, byte[] output);
  
  public native int OpenAudioDecoder(int codec);
  
  public native int OpenAudioEncoder(int codec);
}
