/*
 * Handles one robot connection on the provisioning server. It decodes each read as UTF-8 JSON into
 * ClientHandler.Bean and stores the reported sn under the "sn" preference key. It posts SUCESS
 * when an sn arrived and writes the getAPCallBack reply. Server also uses sendToActivity to post
 * its own ServerStatus values.
 */
package com.app.lynkbey.tcp.Server;

import android.os.Handler;
import android.os.Message;

import com.app.lynkbey.SampleApplication;
import com.app.lynkbey.constant.TcpConstants;
import com.app.lynkbey.tcp.client.ClientHandler;
import com.google.gson.Gson;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;

/**
 * One robot connection: the robot reports {"WifiConf":..,"Info":sn}, the app answers
 * getAPCallBack() and keeps the sn for binding, as ClientHandler does.
 */
public class ServerHandler extends ChannelHandlerAdapter {
    private Handler handler;

    public ServerHandler(Handler handler) {
        this.handler = handler;
        // Server's initChannel builds one handler per accepted connection, so WAIT is posted once
        // for each connection.
        sendToActivity(handler, ServerStatus.WAIT);
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        ByteBuf buf = (ByteBuf) msg;
        byte[] req = new byte[buf.readableBytes()];
        buf.readBytes(req);
        // The bytes are already copied into req, so the reference-counted buffer can be released
        // here; without this it would leak.
        buf.release();
        String body = new String(req, "UTF-8");
        ClientHandler.Bean bean = new Gson().fromJson(body, ClientHandler.Bean.class);
        // Messages without WifiConf get no reply and change nothing.
        if (bean.getWifiConf() != null) {
            String sn = bean.getInfo();
            // Written before the null check, and putString with null removes the "sn" key. SUCESS
            // is posted only for a non-null sn.
            SampleApplication.app.sharePreferenceTools.putString("sn", sn);
            if (sn != null) {
                sendToActivity(handler, ServerStatus.SUCESS);
            }
            ctx.writeAndFlush(Unpooled.copiedBuffer(TcpConstants.getAPCallBack().getBytes("UTF-8")));
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        ctx.close();
    }

    public static void sendToActivity(Handler handler, ServerStatus status) {
        Message message = Message.obtain();
        message.obj = status;
        // message.what stays 0, so receivers tell statuses apart only by obj.
        handler.sendMessage(message);
    }
}
