/*
 * Drives one decoder port of the Player singleton for a play task: it binds the port to the task's
 * SurfaceView or TextureView and offers speed, sound, fisheye, display region, snapshot and
 * recording controls. A subclass calls start() to register the surface listeners and wait for the
 * surface, then passes the stream header to openStream(), which claims a port, configures decoding
 * and rendering and starts playback. awaitFirstFrame() then blocks on a latch that the display
 * callback releases. Most controls first call isNotPlayable(), so they fail until a port is open
 * and the state is neither START nor STOP. Failures store a code that getLastErrorCode() returns,
 * and release() frees the port.
 */
package com.elvoro.module.business.liveview;

import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.elvoro.core.constants.DebugConstant;
import com.elvoro.core.error.AppErrorCode;
import com.elvoro.core.error.PlayerSdkErrorCode;
import com.elvoro.core.utils.Z;
import com.elvoro.module.business.render.task.TimeRangeListTask;
import com.elvoro.module.business.render.task.TimeRangeTask;
import com.elvoro.module.business.render.task.TaskBase;
import com.elvoro.module.business.playback.settings.RenderTarget;
import com.elvoro.module.business.playback.settings.FilterParams;
import com.elvoro.module.business.playback.settings.PlayRect;
import com.elvoro.module.business.playback.settings.TextOption;
import com.elvoro.module.business.render.fisheye.FisheyeDisplayImpl;
import com.elvoro.module.business.media.render.record.StreamSaver;
import com.elvoro.module.business.media.render.record.RecordComponent;
import com.elvoro.module.business.media.render.record.RecordControl2;
import com.elvoro.module.business.support.Config2;
import com.elvoro.module.business.support.CloudLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

public abstract class BasePlayer implements PlayerControl {

   private static final String TAG = "BasePC";
   /**
    * Stream buffer size passed to the Player's openStream: 1024 * 1024 * 2 = 2,097,152 bytes.
    */
   private final static int MAX_STREAM_BUFFER = 1024 * 1024 * 2;
   /**
    * On and off values passed to the Player for the secret key mode, private data rendering and
    * error data skipping.
    */
   protected static final int MODE_ON = 1;
   protected static final int MODE_OFF = 0;
   /**
    * getProtocol() returns the ordinal, so CAS gives 0 and RTSP gives 1; reordering the constants
    * changes what callers receive.
    */
   protected enum StreamProtocol {
      CAS, RTSP
   }
   /**
    * Within this class only START and STOP are ever assigned, and isNotPlayable() treats both as
    * not playable; PLAY or PAUSE is what unlocks the controls.
    */
   protected enum PlayState {
      START, PLAY, PAUSE, STOP
   }
   protected PlayState state = PlayState.STOP;
   /**
    * Shared by every instance and used by openStream to hold back while 16 or more ports are
    * counted; each instance changes it inside its own portLock.
    */
   public static int allPortCount = 0;
   protected StreamProtocol streamProtocol = StreamProtocol.CAS;
   /**
    * Held by start() for its whole run, including the surface wait of up to about 2 seconds.
    */
   protected final Object stateLock = new Object();
   protected TaskBase playConfig = null;
   /**
    * -1 means no session; start() refuses with a consecution error for any other value, and this
    * class never assigns it.
    */
   protected int sessionId = -1;
   /**
    * Player port number, or -1 when none is open; openStream and release change it under portLock,
    * and the surface callbacks read it when they fire.
    */
   protected int port = -1;
   /**
    * Length and copy of the stream header, stored only when openStream succeeds and handed to the
    * recorder by startRecord.
    */
   protected int dataLength = -1;
   protected byte[] headerData = null;
   protected PlayerCallBack.PlayerDisplayCB displayCallback = null;
   protected final RecordComponent recorder = new RecordComponent();
   protected FisheyeDisplayImpl fisheyeDisplay = new FisheyeDisplayImpl();
   protected PlayerControl.ReadyListener playEndListener = null;
   protected PlayerCallBack.PlayerPlayEndCB fileEndCallback = null;
   private SurfaceHolder.Callback surfaceCallback = null;
   private TextureView.SurfaceTextureListener textureListener = null;
   private SurfaceTexture surfaceTexture = null;
   protected PlayerControl.EndListener endListener = null;
   /**
    * A latch of one, counted down by the first display callback; a CountDownLatch cannot be reset,
    * so once released every later wait returns at once.
    */
   protected final CountDownLatch firstFrameLatch = new CountDownLatch(1);
   /**
    * True only after openStream has finished every step; retryStart uses it to choose between a
    * soft decoding retry and a timeout error.
    */
   protected boolean headerReceived = false;
   protected int channelIndex = 0;
   private Object portLock = new Object();
   /**
    * Bytes added by onStreamData since the last getBytesSinceLastCall; always read and written
    * under byteCountLock.
    */
   private long byteCount = 0;
   private boolean firstFrameShown = false;
   private final Object byteCountLock = new Object();
   /**
    * -1 until the first failure; each failure overwrites it, and a later success does not reset
    * it.
    */
   private int errorCode = -1;
   /**
    * Volatile so isSoundOn sees the latest value from any thread; openStream reads it to apply the
    * wanted sound state once a port is open.
    */
   protected volatile boolean soundOn = false;
   protected PlayerControl.ProgressListener streamErrorListener = null;
   protected PlayerCallBack.PlayerEncryptTypeCB encryptTypeCallback = null;
   /**
    * Gates fileEndCallback; false by default, so end of file events are dropped until a subclass
    * sets it.
    */
   protected boolean playEndEnabled = false;
   private StreamSaver recordHelper = new StreamSaver();

   /**
    * Builds all callback objects once, so the same instances are later passed to both the register
    * and the unregister calls.
    */
   public BasePlayer(TaskBase plays) {
      this.playConfig = plays;
      initCallbacks();
   }

   /**
    * Each callback reads the port field when it fires, not when it is built, so it acts on
    * whatever port is open at that moment.
    */
   private void initCallbacks() {
      fileEndCallback = new PlayerCallBack.PlayerPlayEndCB() {

         @Override
         public void onPlayEnd(int endPort) {
            // A play end is forwarded only when it has been enabled and a listener is set;
            // otherwise it is silently dropped.
            if (!playEndEnabled) {
               return;
            }
            if (playEndListener != null) {
               playEndListener.onPlayEnd();
            }
         }
      };
      displayCallback = new PlayerCallBack.PlayerDisplayCB() {

         @Override
         public void onDisplay(int displayPort, byte[] frame, int size, int width, int height, int timeStamp, int type, int reserved) {
            // The flag is set before the latch is counted down, so a thread woken from await reads
            // true from firstFrameShown.
            setDisplayed(true);
            
            // Only the first frame changes the count; later frames find it already at zero.
            if (firstFrameLatch.getCount() > 0) {
               firstFrameLatch.countDown();
            }
            
            // the first frame is enough, so the display callback is removed again
            new Thread(new Runnable() {
                @Override
                public void run() {
                   Player.getInstance().setDisplayCB(port, null);
                }
            }).start();
         }
      };

      surfaceCallback = new SurfaceHolder.Callback() {

         @Override
         public void surfaceCreated(SurfaceHolder holder) {
            // With no port yet there is nothing to bind; openStream binds the surface itself later
            // through playOnSurface.
            if (-1 == port) {
               return;
            }

            // A recreated surface is rebound to the open port so drawing carries on; a failure is
            // only logged.
            if (holder.getSurface().isValid()) {
               if (!Player.getInstance().setVideoWindow(port, 0, holder)) {
                  CloudLog.warn(TAG, TAG, new Throwable("player set video window failed!"));
               }
            }
         }

         @Override
         public void surfaceDestroyed(SurfaceHolder holder) {
            if (-1 == port) {
               return;
            }

            // Detaches the port from the window before the surface is gone, so the player stops
            // drawing to it.
            if (holder.getSurface().isValid()) {
               if (!Player.getInstance().setVideoWindow(port, 0, (SurfaceHolder) null)) {
                  CloudLog.warn(TAG, TAG, new Throwable("player release video window failed!"));
               }
            }
         }

         @Override
         public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
         }
      };

      textureListener = new TextureView.SurfaceTextureListener() {
          @Override
          public void onSurfaceTextureAvailable(SurfaceTexture surface,
                  int width, int height) {
              // The texture is kept even when no port is open yet.
              surfaceTexture = surface;

              if (-1 == port) {
                  return;
              }

              if(!Player.getInstance().setVideoWindowEx(port, 0,surfaceTexture)){
                  Z.log().w("播放组件", new Throwable("player set video window failed!"));
              }
          }

          @Override
          public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
              Z.log().i("SurfaceTextureChanged：width = " + width + " height = " + height);
          }

          // Returning true tells the TextureView to release the SurfaceTexture itself once this
          // call returns.
          @Override
          public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
              if (-1 == port) {
                  return true;
              }

              if(!Player.getInstance().setVideoWindowEx(port, 0,null)){
                  Z.log().w("播放组件", new Throwable("player release video window failed!"));
              }

              return true;
          }

          @Override
          public void onSurfaceTextureUpdated(SurfaceTexture surface) {
          }
      };
      
   }

   protected abstract void prepare();
   
   /**
    * Tears the port down roughly in the reverse of openStream: soft decoding back on, encrypt type
    * callback removed, stop, close the stream, free the port, then port reset to -1 so later calls
    * see no port.
    */
   protected void release() {
      synchronized (portLock) {
         if (port != -1) {
            
            if (playConfig.isHardDecode()) {
               Player.getInstance().setHardDecode(port, Config2.DecodeMode.SOFT.getCode());
            }
            
            Player.getInstance().setEncryptTypeCallBack(port, 0, null);
            Player.getInstance().stop(port);
            Player.getInstance().closeStream(port);
            Player.getInstance().freePort(port);
            port = -1;
            
            // Keeps the shared count from going below zero when it is already zero.
            if (allPortCount > 0) {
               allPortCount--;
            }
            CloudLog.info(TAG, TAG + " mAllPortCount close: " + allPortCount);
         }
         
         // With the raw stream debug switch on, the raw stream file is finished on every release,
         // even when no port was open.
         if (DebugConstant.DEBUG.PRINT_DATA_BUF.is()) {
            if (!recordHelper.finish(null)) {
                setErrorCode(recordHelper.getLastErrorCode());
            }
            CloudLog.debug(TAG, "### ======== 已停止录制原始码流录像... ");
         }   
      }
   }

   protected TaskBase getPlayConfig() {
       return playConfig;
   }

   /**
    * Polls the render target up to 20 times, 100 ms apart, so it gives up after about 2 seconds.
    * It returns true as soon as the SurfaceView's surface is valid or the TextureView has a
    * SurfaceTexture; for any other render type ready stays false and the full wait runs. An
    * interrupt is only printed and the loop goes on.
    */
   protected boolean waitSurfaceReady() {
       boolean seek = true;
       for (int i = 0; i < 20; i++) {
           boolean ready = false;
           if(getPlayConfig().getTask().getType() == RenderTarget.RenderType.SURFACE_VIEW){
               ready = getPlayConfig().getTask().getSurfaceView().getHolder().getSurface().isValid();
           }else if(getPlayConfig().getTask().getType() == RenderTarget.RenderType.SURFACE_TEXTURE){
               ready = getPlayConfig().getTask().getTextureView().getSurfaceTexture() != null;
           }
           if (ready) {
               return seek;
           }
           try {
               Thread.sleep(100);
           } catch (InterruptedException e) {
               e.printStackTrace();
           }
       }
       return !seek;
   }
   
   /**
    * 等待首帧出现
    * */
   protected boolean awaitFirstFrame() {
      try {
         firstFrameLatch.await(30, TimeUnit.SECONDS);
      } catch (InterruptedException e) {
         e.printStackTrace();
      }
      return firstFrameShown;
   }
   
   /**
    * Same as awaitFirstFrame with a 3 second limit; after the first frame both return at once.
    */
   protected boolean awaitFirstFrameShort() {
      try {
         firstFrameLatch.await(3, TimeUnit.SECONDS);
      } catch (InterruptedException e) {
         e.printStackTrace();
      }
      return firstFrameShown;
   }

   /**
    * A SurfaceView gets one more holder callback; a TextureView has its single listener replaced,
    * so any listener set on it before is overwritten.
    */
   protected void registerSurfaceCallback() {
      if(playConfig.getTask().getType() == RenderTarget.RenderType.SURFACE_VIEW){
         playConfig.getTask().getSurfaceView().getHolder().addCallback(surfaceCallback);
      }else if(playConfig.getTask().getType() == RenderTarget.RenderType.SURFACE_TEXTURE){
         playConfig.getTask().getTextureView().setSurfaceTextureListener(textureListener);
      }
   }

   protected void unregisterSurfaceCallback() {
      if(playConfig.getTask().getType() == RenderTarget.RenderType.SURFACE_VIEW){
         playConfig.getTask().getSurfaceView().getHolder().removeCallback(surfaceCallback);
      }else if(playConfig.getTask().getType() == RenderTarget.RenderType.SURFACE_TEXTURE){
         playConfig.getTask().getTextureView().setSurfaceTextureListener(null);
      }
   }
   
   /**
    * Starts play on the port with the task's holder or SurfaceTexture; any other render type
    * returns false without a Player call, which openStream treats as a failure.
    */
   protected boolean playOnSurface() {
       if(getPlayConfig().getTask().getType() == RenderTarget.RenderType.SURFACE_VIEW){
           return Player.getInstance().play(port, getPlayConfig().getTask().getSurfaceView().getHolder());
       }else if(getPlayConfig().getTask().getType() == RenderTarget.RenderType.SURFACE_TEXTURE){
           return Player.getInstance().playEx(port, getPlayConfig().getTask().getTextureView().getSurfaceTexture());
       }
       return false;
   }

   /**
    * Time range tasks are file sources; openStream sets stream open mode 1 and a file end callback
    * only for them.
    */
   private boolean isFileSource() {
      return playConfig instanceof TimeRangeTask || playConfig instanceof TimeRangeListTask;
   }

   private boolean isNotPlayable() {
      return (-1 == port || PlayState.STOP == state
            || PlayState.START == state);
   }

   /**
    * Passes a null rect for the task's render target; setDisplayRegion uses it when the region is
    * switched off.
    */
   private boolean resetDisplayRegion() {
       boolean result = false;
       if(playConfig.getTask().getType() == RenderTarget.RenderType.SURFACE_VIEW){
           result = Player.getInstance().setDisplayRegion(port, 0, null,
                   playConfig.getTask().getSurfaceView().getHolder(), 1);
       }else if(playConfig.getTask().getType() == RenderTarget.RenderType.SURFACE_TEXTURE){
           result = Player.getInstance().setDisplayRegionEx(port, 0, null,
                   playConfig.getTask().getTextureView().getSurfaceTexture(), 1);
       }
       return result;
   }

   /**
    * Moves targetRect inside imageRect while keeping its size; a target wider or taller than the
    * image is replaced by the image rect. Example: image 0..704 wide, target left 600 and right
    * 800 (width 200); right 800 passes 704, so right becomes 704 and left 504.
    */
   private void fitRect(Player.MPRect imageRect, Player.MPRect targetRect) {
      int imageWidth = imageRect.right - imageRect.left;
      int imageHeight = imageRect.bottom - imageRect.top;
      int targetWidth = targetRect.right - targetRect.left;
      int targetHeight = targetRect.bottom - targetRect.top;

      if (targetWidth > imageWidth || targetHeight > imageHeight) {
         targetRect.left = imageRect.left;
         targetRect.right = imageRect.right;
         targetRect.top = imageRect.top;
         targetRect.bottom = imageRect.bottom;
         return;
      }

      // Left and top are pulled in first, then right and bottom are rebuilt from the kept width
      // and height and only then checked against the far edges.
      if (targetRect.left < imageRect.left) {
         targetRect.left = imageRect.left;
      }

      targetRect.right = targetRect.left + targetWidth;
      if (targetRect.top < imageRect.top) {
         targetRect.top = imageRect.top;
      }

      targetRect.bottom = targetRect.top + targetHeight;
      if (targetRect.right > imageRect.right) {
         targetRect.right = imageRect.right;
         targetRect.left = targetRect.right - targetWidth;
      }

      if (targetRect.bottom > imageRect.bottom) {
         targetRect.bottom = imageRect.bottom;
         targetRect.top = targetRect.bottom - targetHeight;
      }
   }

   /**
    * Writes raw stream data to a local file through recordHelper. A dataSize of 1 starts a new
    * file: any open one is finished and a new path is built from the channel text. Every call then
    * writes length bytes; a failure at any step stores the helper's error code and returns false.
    */
   private boolean recordRawStream(int dataSize, byte[] data, int length) {

      if (1 == dataSize) {
         if (!recordHelper.finish(null)) {
            setErrorCode(recordHelper.getLastErrorCode());
            return false;
         }

         String recordName = Z.utils().localFile()
               .getFormatFileName("Original Code Stream", playConfig.getChannel().getText());
         String fileName = Z.utils().localFile()
               .getRecordFileFullPath(recordName, true);

         if (!recordHelper.open(fileName)) {
            setErrorCode(recordHelper.getLastErrorCode());
            return false;
         }

         CloudLog.debug(TAG, "已开启原始码流录像... ； 路径：" + fileName);
      }

      if (!recordHelper.write(data, length)) {
         setErrorCode(recordHelper.getLastErrorCode());
         return false;
      }

      CloudLog.debug(TAG, "======== 正在录制原始码流录像... ");
      return true;
   }

   /**
    * Same dispatch as resetDisplayRegion but with the given rect; other render types return false.
    */
   private boolean applyRect(Player.MPRect rect) {
       boolean result = false;
       if(playConfig.getTask().getType() == RenderTarget.RenderType.SURFACE_VIEW){
           result = Player.getInstance().setDisplayRegion(port, 0, rect, playConfig.getTask().getSurfaceView().getHolder(), 1);
       }else if(playConfig.getTask().getType() == RenderTarget.RenderType.SURFACE_TEXTURE){
           result = Player.getInstance().setDisplayRegionEx(port, 0, rect, playConfig.getTask().getTextureView().getSurfaceTexture(), 1);
       }
       return result;
   }

   /**
    * Called per data block, possibly from another thread than the reader, hence the lock.
    */
   private void addByteCount(int count) {
      synchronized (byteCountLock) {
         byteCount += count;
      }
   }

   /**
    * 手动截图关键帧
    * 
    * @param streamId
    *           码流句柄
    * @return 截图引用
    */
   private FrameData captureJpeg(int streamId) {
      // The picture size sets both the output buffer and the reported dimensions.
      Player.MPInteger width = new Player.MPInteger();
      Player.MPInteger height = new Player.MPInteger();
      Player.getInstance().getPictureSize(streamId, width, height);
      // A reported 704x288 becomes 704x576 and 704x240 becomes 704x480; the buffer and the
      // returned height use the new height.
      if (704 == width.value && 288 == height.value) {
         height.value = 576;
      } else if (704 == width.value && 240 == height.value) {
         height.value = 480;
      }
      // The buffer is width * height * 3 / 2 bytes, e.g. 704 * 576 * 3 / 2 = 608,256; getJPEG
      // fills it and outSize says how many bytes it used.
      int bufSize = width.value * height.value * 3 / 2;
      byte[] buf = new byte[bufSize];
      Player.MPInteger outSize = new Player.MPInteger();

      if (!Player.getInstance().getJPEG(streamId, buf, bufSize, outSize)) {
         setSystemErrorCode(Player.getInstance().getLastError(streamId));
         return null;
      }

      // data is the whole buffer; only its first length bytes hold the JPEG.
      FrameData frameData = new FrameData();
      frameData.data = buf;
      frameData.length = outSize.value;
      frameData.width = width.value;
      frameData.height = height.value;
      return frameData;
   }

   @Override
   public void setStreamErrorListener(PlayerControl.ProgressListener listener) {
      this.streamErrorListener = listener;
   }

   @Override
   public void setPlayEndListener(PlayerControl.ReadyListener listener) {
      this.playEndListener = listener;
   }

   @Override
   public void setEndListener(PlayerControl.EndListener listener) {
      this.endListener = listener;
   }

   @Override
   public void setRecordListener(RecordControl2.RecordListener listener) {
      recorder.setListener(listener);
   }

   /**
    * Speeds play up, then sets which frame types are decoded; if the second call fails the speed
    * change stays in effect.
    */
   @Override
   public boolean fast(int frameType) {
      if (isNotPlayable()) {
         setErrorCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
         return false;
      }
      if (!Player.getInstance().fast(port)) {
         setSystemErrorCode(Player.getInstance().getLastError(port));
         return false;
      }
      if (!Player.getInstance().setDecodeFrameType(port, frameType)) {
         setSystemErrorCode(Player.getInstance().getLastError(port));
         return false;
      }
      return true;
   }

   @Override
   public boolean setFilterParams(FilterParams param) {
      // Needs an open port and a state other than START or STOP, the same test as isNotPlayable.
      if (-1 == port || PlayState.STOP == state
            || PlayState.START == state) {
         setErrorCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
         return false;
      }
      if (!fisheyeDisplay.setDisplayParam(port, channelIndex, param)) {
         setErrorCode(fisheyeDisplay.getLastErrorCode());
         return false;
      }
      return true;
   }

   /**
    * Registers the surface listeners first, even when it then fails, so surface events reach the
    * player once a port exists. Under stateLock it moves to START and waits for the surface; it
    * opens no port itself.
    */
   @Override
   public boolean start() {
      synchronized (stateLock) {
         registerSurfaceCallback();

         if (sessionId != -1) {
            setErrorCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
            return false;
         }

         state = PlayState.START;
         
         // A surface that never becomes ready puts the state back to STOP and reports a parameter
         // error.
         if(!waitSurfaceReady()){
            /**
             * 显示组件未准备好
             * */
            state = PlayState.STOP;
            setErrorCode(AppErrorCode.ERROR_PARAMETER_ERROR);
            return false;
         }

         return true;
      }
   }

   /**
    * Only detaches the surface listeners; closing the port is left to release().
    */
   @Override
   public void stop() {
      unregisterSurfaceCallback();
   }
   
   /**
    * After the header arrived with hard decoding on, hard decoding is switched off on the given
    * task and start() runs again; since the flag is then false, a second call ends in the timeout
    * branch. In every other case the system error for 200 is stored and the state goes back to
    * STOP.
    */
   protected boolean retryStart(TaskBase plays) {

      if (headerReceived) {
         if (plays.isHardDecode()) {
            // retry once with soft decoding
            plays.setHardDecode(false);
            return start();
         }
            Z.log().i("设置超时8200");
         setSystemErrorCode(200);
         state = PlayState.STOP;
         return false;
      } else {
         Z.log().i("就算头没来，播放库没有开启   ，也设置超时8200");
         setSystemErrorCode(200);
         state = PlayState.STOP;
         return false;
      }
   }
   
   /**
    * The recorder gets the header saved by openStream, so recording needs a completed open as well
    * as a playable state.
    */
   @Override
   public boolean startRecord(String filePath, String password) {
      if (isNotPlayable()) {
         setErrorCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
         return false;
      }

      if (!recorder.start(port, filePath, headerData, dataLength, password)) {
         setErrorCode(recorder.getLastErrorCode());
         return false;
      }

      return true;
   }

   /**
    * Claims a port, applies the key, open mode, display buffer and decoding settings, opens the
    * stream with the header and starts play on the surface. Every failure after getPort frees the
    * port, resets it to -1 and takes back the shared count, so a failed call leaves no port
    * behind. A call while a port is open is refused.
    */
   protected boolean openStream(byte[] headerData, int dataLength) {
      synchronized (portLock) {
         if (port != -1) {
            setErrorCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
            return false;
         }

         // Cleared first so that any failure below leaves it false.
         headerReceived = false;

         // While 16 or more ports are counted, waits one second per try, up to 31 tries; each try
         // takes a port and frees it at once only to see whether one is free, and stops waiting
         // when one is.
         int tryTime = 30;

         while (allPortCount >= 16) {
            SystemClock.sleep(1000);
            if (--tryTime < 0) {
               break;
            }
            // This local port shadows the field, so the probe leaves the field at -1.
            int port = Player.getInstance().getPort();
            if (port != -1) {
               Player.getInstance().freePort(port);
               break;
            }
         }

         // The open goes on even when the wait ran out; a getPort result of -1 then fails the
         // call.
         port = Player.getInstance().getPort();
         if (-1 == port) {
            // An argument of 0 stores the player SDK base code itself.
            setSystemErrorCode(0);
            return false;
         }

         /** 统计端口上限 */
         allPortCount += 1;
         CloudLog.info(TAG, TAG + " mAllPortCount: " + allPortCount);

         // When enabled with non-empty text, the channel's text bytes in the default charset are
         // set as the key, with the length given in bits, e.g. 16 bytes gives 128.
         TextOption secretKeyConfig = playConfig.getChannel();
         if(secretKeyConfig.isEnabled() && !TextUtils.isEmpty(secretKeyConfig.getText())) {
             byte[] secretKey = secretKeyConfig.getText().getBytes();
             int mode = secretKeyConfig.isEnabled() ? MODE_ON : MODE_OFF;
             if (!Player.getInstance().setSecretKey(port, mode, secretKey, secretKey.length * Byte.SIZE)) {
                 setSystemErrorCode(Player.getInstance().getLastError(port));
                 Player.getInstance().freePort(port);
                 port = -1;
                 allPortCount -= 1;
                 return false;
             }
         }

         // Only these two subclasses install the encrypt type callback; a failure is logged and
         // does not stop the open.
         if (this instanceof NetSdkLiveView
               || this instanceof PcPlayback
               ) {
            if (!Player.getInstance().setEncryptTypeCallBack(port, 0, encryptTypeCallback)) {
               CloudLog.info(TAG, "设置判断码流是否加密回调失败 错误码：" + Player.getInstance().getLastError(port));
            } else {
               CloudLog.info(TAG, "设置判断码流是否加密回调成功");
            }
         }

         if (isFileSource()) {
            if (!Player.getInstance().setStreamOpenMode(port, 1)) {
               setSystemErrorCode(Player.getInstance().getLastError(port));
               Player.getInstance().freePort(port);
               port = -1;
               allPortCount -= 1;
               return false;
            }
         }

         // The display buffer count is set to 5 and the result is not checked.
         Player.getInstance().setDisplayBuf(port, 5);

         // From here on a failure has to close the stream as well as free the port.
         if (!Player.getInstance().openStream(port, headerData, dataLength,
               MAX_STREAM_BUFFER)) {
            setSystemErrorCode(Player.getInstance().getLastError(port));
            Player.getInstance().freePort(port);
            port = -1;
            allPortCount -= 1;
            return false;
         }

         // The display callback is set before play starts, so the first frame can release
         // firstFrameLatch.
         if (!Player.getInstance().setDisplayCB(port, displayCallback)) {
            setSystemErrorCode(Player.getInstance().getLastError(port));
            Player.getInstance().closeStream(port);
            Player.getInstance().freePort(port);
            port = -1;
            allPortCount -= 1;
            return false;
         }

         // Each of the six private data flags, 1 through 32, is switched off.
         Player.getInstance().renderPrivateData(port, 1, MODE_OFF);
         Player.getInstance().renderPrivateData(port, 2, MODE_OFF);
         Player.getInstance().renderPrivateData(port, 4, MODE_OFF);
         Player.getInstance().renderPrivateData(port, 8, MODE_OFF);
         Player.getInstance().renderPrivateData(port, 16, MODE_OFF);
         Player.getInstance().renderPrivateData(port, 32, MODE_OFF);

         // The decoding mode follows the task; release switches a hard-decoded port back to soft.
         int decodeType = playConfig.isHardDecode() ? Config2.DecodeMode.HARD.getCode() : Config2.DecodeMode.SOFT.getCode();
         Player.getInstance().setHardDecode(port, decodeType);

         Player.getInstance().skipErrorData(port, MODE_OFF);

         // A failure here closes the stream and frees the port without stop, as play did not
         // start.
         if (!playOnSurface()){
            setSystemErrorCode(Player.getInstance().getLastError(port));
            Player.getInstance().closeStream(port);
            Player.getInstance().freePort(port);
            port = -1;
            allPortCount -= 1;
            return false;
         }

         // A failed end callback also needs stop, since play is already running.
         if (isFileSource()) {
            if (!Player.getInstance().setFileEndCB(port, fileEndCallback)) {
               setSystemErrorCode(Player.getInstance().getLastError(port));
               Player.getInstance().stop(port);
               Player.getInstance().closeStream(port);
               Player.getInstance().freePort(port);
               port = -1;
               allPortCount -= 1;
               return false;
            }
         }

         // The header is copied into this object only after every step has succeeded, so
         // headerReceived is true only when the port is fully open. startRecord() and retryStart()
         // rely on this header and its length.
         this.headerData = new byte[dataLength];
         System.arraycopy(headerData, 0, this.headerData, 0, dataLength);
         this.dataLength = dataLength;
         headerReceived = true;

         // The sound state chosen before the port opened is applied now, since openSound and
         // closeSound do nothing while isNotPlayable is true.
         if (soundOn) {
            openSound();
         } else {
            closeSound();
         }

         CloudLog.info(TAG, TAG + " 播放库开启成功播放成功");

         return true;
      }
   }

   /**
    * Each block's size goes into byteCount, which getBytesSinceLastCall reads and clears.
    */
   protected void onStreamData(int streamType, byte[] data, int size) {
      addByteCount(size);
      
      if (DebugConstant.DEBUG.PRINT_DATA_BUF.is()) {
      }
   }
   
   /**
    * Fails only when nothing is playable; a playSound error is stored, but the call still returns
    * true and records sound as on.
    */
   @Override
   public boolean openSound() {
      if (isNotPlayable()) {
         return false;
      }

      if (!Player.getInstance().playSound(port)) {
         setSystemErrorCode(Player.getInstance().getLastError(port));
      }

      soundOn = true;
      return true;
   }

   /**
    * Slows play, then sets which frame types are decoded; a failure of the second call keeps the
    * slower speed.
    */
   @Override
   public boolean slow(int frameType) {
      if (isNotPlayable()) {
         setErrorCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
         return false;
      }
      if (!Player.getInstance().slow(port)) {
         setSystemErrorCode(Player.getInstance().getLastError(port));
         return false;
      }
      if (!Player.getInstance().setDecodeFrameType(port, frameType)) {
         setSystemErrorCode(Player.getInstance().getLastError(port));
         return false;
      }
      return true;
   }

   /**
    * Speed change alone, without touching the decoded frame types.
    */
   @Override
   public boolean fast() {
      if (isNotPlayable()) {
         setErrorCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
         return false;
      }
      if (!Player.getInstance().fast(port)) {
         setSystemErrorCode(Player.getInstance().getLastError(port));
         return false;
      }
      return true;
   }

   @Override
   public boolean slow() {
      if (isNotPlayable()) {
         setErrorCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
         return false;
      }
      if (!Player.getInstance().slow(port)) {
         setSystemErrorCode(Player.getInstance().getLastError(port));
         return false;
      }
      return true;
   }

   @Override
   public boolean isSoundOn() {
      return soundOn;
   }

   /**
    * The style is passed before channelIndex here, the reverse of setDisplayParam's order.
    */
   @Override
   public boolean setFisheyeEffect(int style) {
      if (-1 == port || PlayState.STOP == state
            || PlayState.START == state) {
         setErrorCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
         return false;
      }
      if (!fisheyeDisplay.setDisplayEffect(port, style, channelIndex)) {
         setErrorCode(fisheyeDisplay.getLastErrorCode());
         return false;
      }
      return true;
   }

   /**
    * Turns a pair of PlayRects into a rectangle in decoded picture pixels. Example: a 1280x720
    * picture, source width 500 and target width 1000 give ratio 0.5 and a 640x360 region; a left
    * gap of 100 over target width 1000 gives 128, a top gap of 50 over target height 500 gives 72,
    * so the rect is 128,72 to 768,432.
    */
   @Override
   public boolean setDisplayRegion(boolean enabled, PlayRect source, PlayRect target) {
      if (isNotPlayable()) {
         setErrorCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
         return false;
      }

      // Switching the region off ignores source and target and resets the whole picture.
      if (!enabled) {
         return resetDisplayRegion();
      }

      if (source == null || target == null) {
         setErrorCode(AppErrorCode.ERROR_PARAMETER_ERROR);
         return false;
      }

      Player.MPInteger width = new Player.MPInteger();
      Player.MPInteger height = new Player.MPInteger();
      if (!Player.getInstance().getPictureSize(port, width, height)) {
         setSystemErrorCode(Player.getInstance().getLastError(port));
         return false;
      }

      // Only the widths set the scale, and it is used for both axes, so the region keeps the
      // picture's aspect ratio.
      float widthRatio = (float) (source.getWidth() * 1.0 / target.getWidth());

      float videoWidth = widthRatio * width.value;
      float videoHeight = widthRatio * height.value;

      // The absolute difference gives the same offset whichever of source and target lies further
      // left or higher.
      float leftOffset = (float) (width.value
            * Math.abs(target.getLeft() - source.getLeft()) * 1.0
            / target.getWidth());
      float topOffset = (float) (height.value
            * Math.abs(target.getTop() - source.getTop()) * 1.0
            / target.getHeight());

      Player.MPRect decodeRect = new Player.MPRect();
      decodeRect.left = 0;
      decodeRect.top = 0;
      decodeRect.right = width.value;
      decodeRect.bottom = height.value;

      Player.MPRect displayRect = new Player.MPRect();
      displayRect.left = (int) (leftOffset);
      displayRect.top = (int) (topOffset);
      displayRect.right = (int) (videoWidth + leftOffset);
      displayRect.bottom = (int) (videoHeight + topOffset);

      // Clamps the computed rect inside the picture, keeping its size where it fits.
      fitRect(decodeRect, displayRect);

      if (!applyRect(displayRect)) {
         setSystemErrorCode(Player.getInstance().getLastError(port));
         return false;
      }

      return true;
   }

   /**
    * Like openSound: a stopSound error is stored, yet the call returns true and records sound as
    * off.
    */
   @Override
   public boolean closeSound() {
      if (isNotPlayable()) {
         return false;
      }

      if (!Player.getInstance().stopSound()) {
         setSystemErrorCode(Player.getInstance().getLastError(port));
      }

      soundOn = false;
      return true;
   }

   /**
    * Returns null with a consecution error when nothing is playable; otherwise the JPEG from
    * captureJpeg, which is null on failure.
    */
   @Override
   public FrameData getFrameData() {
      if (isNotPlayable()) {
         setErrorCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
         return null;
      }

      return captureJpeg(port);
   }

   /**
    * 获取单位时间传输字节大小
    * */
   @Override
   public long getBytesSinceLastCall() {
      // Reading and zeroing under one lock means each added byte is reported by exactly one call.
      synchronized (byteCountLock) {
         long result = byteCount;
         byteCount = 0;
         return result;
      }
   }

   /**
    * Unlike startRecord, allowed in the START state; only a missing port or STOP blocks it.
    */
   @Override
   public boolean stopRecord() {
      if (-1 == port || PlayState.STOP == state) {
         setErrorCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
         return false;
      }

      if (!recorder.stop()) {
         setErrorCode(recorder.getLastErrorCode());
         return false;
      }

      return true;
   }

   @Override
   public int getLastErrorCode() {
      return errorCode;
   }

   @Override
   public int getProtocol() {
      return streamProtocol.ordinal();
   }

   /**
    * Asks the player which decoder the port uses, rather than reading the task's setting.
    */
   @Override
   public boolean isHardDecode() {
      if (-1 == port ) {
         setErrorCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
         return false;
      }
       return Player.getInstance().getDecoderType(port) == Config2.DecodeMode.HARD.getCode();
   }

   /**
    * Allowed in START as well; the result is the Player call's own.
    */
   @Override
   public boolean refreshPlay() {
      if (-1 == port || PlayState.STOP == state) {
         setErrorCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
         return false;
      }

      return Player.getInstance().refreshPlay(port);
   }

   protected void setErrorCode(int errorCode) {
      this.errorCode = errorCode;
   }

   /**
    * Stream errors are offset by 380000, e.g. 5 becomes 380005.
    */
   protected void setStreamErrorCode(int errorCode) {
      this.errorCode = 380000 + errorCode;
   }

   /**
    * Decode errors are offset by 340000, e.g. 12 becomes 340012.
    */
   protected void setDecodeErrorCode(int errorCode) {
      this.errorCode = 340000 + errorCode;
   }

   /**
    * Player errors are offset by the SDK base; openStream's 0 and retryStart's 200 also go through
    * here.
    */
   protected void setSystemErrorCode(int errorCode) {
      this.errorCode = errorCode + PlayerSdkErrorCode.ERROR_PLAYER_SDK_BASE_ERROR;
   }

   /**
    * Read by awaitFirstFrame after the latch wait; the display callback sets it to true.
    */
   protected void setDisplayed(boolean isDisplayed) {
      firstFrameShown = isDisplayed;
   }
}
