/*
 * Drives a device's wifi setup over a Netty connection and reports progress to an Android Handler.
 * When the channel opens, it sends the stored wifi name and password, then schedules a check on
 * the Handler every three seconds that resends until a reply arrives or four sends have been made.
 * Each reply is decoded as UTF-8 JSON into Bean. A reply carrying WifiConf is acknowledged,
 * reported as READSUCESS when Info is present, and Info is stored under "sn". The Netty callbacks
 * and the Runnable share mCtx, isActive and clientTimes.
 */
package com.app.lynkbey.tcp.client;

import android.os.Handler;
import android.os.Message;

import com.app.lynkbey.SampleApplication;
import com.app.lynkbey.constant.TcpConstants;
import com.google.gson.Gson;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;

public class ClientHandler extends ChannelHandlerAdapter {

    private Handler handler;
    private ChannelHandlerContext mCtx;


    private static final int MAXTIMES = 4;
    private static final long DELAYTIMES = 3000;

    // Resends the wifi configuration until the device answers, at most MAXTIMES sends in all and
    // only while the channel is open
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(isActive){
                stopWaitHandler();
            }else if(clientTimes < MAXTIMES && mCtx.channel().isActive()){
                startWaitHandler();
            }
        }
    };

    /**
     * Set to true by any incoming message, which stops the resend loop, and set back to false when
     * a channel opens.
     */
    private boolean  isActive = false;
    /**
     * Counts sends in the current round; only stopWaitHandler resets it.
     */
    private int clientTimes = 0;

    public ClientHandler( Handler handler) {
        this.handler = handler;
        // WAIT is posted at construction, before any connection exists.
        sendToActivity(handler,ClientStatus.WAIT);
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        // Kept so that the Runnable and sendToServer can write later, outside Netty callbacks.
        mCtx =ctx;
        isActive = false;
        sendToActivity(handler,ClientStatus.ATIVESUCESS);
        startWaitHandler();
    }

    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        super.channelReadComplete(ctx);
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        mCtx = ctx;
        isActive = true;
        // The buffer is copied out and released here because this handler consumes it and does not
        // pass it further down the pipeline.
        ByteBuf buf = (ByteBuf)msg;
        byte[] req = new byte[buf.readableBytes()];
        buf.readBytes(req);
        buf.release();
        String body = new String(req,"UTF-8");
        // Gson matches the JSON keys WifiConf and Info to Bean's field names; malformed JSON
        // throws, and exceptionCaught then closes the channel.
        Bean bean = new Gson().fromJson(body,Bean.class);
        String backTag = bean.getWifiConf();
        // Only the presence of WifiConf is checked, not its value.
        if(backTag != null){
            String sn = bean.getInfo();
            mCtx.writeAndFlush(createMassage(TcpConstants.getAPCallBack()));
            if (sn != null) {
                sendToActivity(handler,ClientStatus.READSUCESS);
            }
            // Stored even when Info is null.
            SampleApplication.app.sharePreferenceTools.putString("sn",sn);
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        mCtx = ctx;
        // Once closed, the Runnable's isActive check on the channel fails, so resending stops.
        mCtx.close();
    }

    /**
     * Encodes with the platform default charset, while replies are decoded as UTF-8.
     */
    public  ByteBuf createMassage(String msg){
        byte[] req = msg.getBytes();
        return Unpooled.copiedBuffer(req);
    }

    /**
     * The status travels as Message.obj with what left at 0, so receivers tell statuses apart by
     * obj.
     */
    public static void sendToActivity(Handler handler, ClientStatus status){
        Message message = Message.obtain();
        message.obj = status;
        handler.sendMessage(message);
    }
    public void sendToServer() {
        // Requires mCtx to be set by channelActive first; a missing SSID is sent as an empty
        // string.
        String wifiName = SampleApplication.app.sharePreferenceTools.getString("wifiSsid","");
        String wifiPsd = SampleApplication.app.sharePreferenceTools.getString("wifiPsd");
        String wifiInfor = TcpConstants.getAPINSTRUCTIONS(wifiName,wifiPsd);

        mCtx.writeAndFlush(createMassage(wifiInfor));
    }


    /**
     * The send comes before the increment, so clientTimes always equals the number of sends so
     * far: 1 after channelActive and 4 after three reschedules, at which point the check at 4 < 4
     * ends the loop.
     */
    private void startWaitHandler(){
        sendToServer();
        handler.postDelayed(runnable,DELAYTIMES);
        clientTimes++;
    }

    private void stopWaitHandler(){
        // Resetting lets a later round send four times again.
        clientTimes = 0;
        handler.removeCallbacks(runnable);
    }


    /**
     * Field names are capitalised so that Gson binds them to the reply's JSON keys.
     */
    public static class Bean{
        private  String WifiConf;
        private String Info;
        public Bean(String wifiConf, String info) {
            WifiConf = wifiConf;
            Info = info;
        }

        public String getWifiConf() {
            return WifiConf;
        }

        public void setWifiConf(String wifiConf) {
            WifiConf = wifiConf;
        }

        public String getInfo() {
            return Info;
        }

        public void setInfo(String info) {
            Info = info;
        }
    }
}
