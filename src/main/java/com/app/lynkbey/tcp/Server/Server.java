/*
 * Runs the provisioning TCP server with Netty and reports its state to the UI as ServerStatus
 * messages posted to an Android Handler. bind sets up one accepting thread and a worker pool, and
 * each accepted connection gets its own ServerHandler. Once the port is open it posts OPENSUCESS,
 * waits for the channel to close, then posts CANCEL. stop, from another thread, closes that
 * channel and so releases bind.
 */
package com.app.lynkbey.tcp.Server;

import android.os.Handler;

import com.app.lynkbey.constant.TcpConstants;

import java.net.BindException;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;

/**
 * Listens on TcpConstants.PORT for the robot that read the QR code. bind blocks until stop.
 */
public class Server {
    /**
     * volatile so that the thread calling stop sees the channel set by the thread blocked in bind.
     * If stop runs before the port is open, it finds null and does nothing.
     */
    private volatile Channel channel;

    public void bind(final Handler handler) {
        EventLoopGroup bossGroup = new NioEventLoopGroup(1);
        EventLoopGroup workerGroup = new NioEventLoopGroup();
        try {
            ServerBootstrap bootstrap = new ServerBootstrap();
            bootstrap.group(bossGroup, workerGroup)
                    .channel(NioServerSocketChannel.class)
                    .childHandler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel ch) throws Exception {
                            ch.pipeline().addLast(new ServerHandler(handler));
                        }
                    });
            channel = bootstrap.bind(TcpConstants.PORT).sync().channel();
            ServerHandler.sendToActivity(handler, ServerStatus.OPENSUCESS);
            channel.closeFuture().sync();
            ServerHandler.sendToActivity(handler, ServerStatus.CANCEL);
        } catch (Exception e) {
            // A BindException, such as the port already being held by another socket, maps to
            // ISUSE. Any other failure, including an interrupt during either sync, maps to
            // OPENFAIDED.
            ServerHandler.sendToActivity(handler, e instanceof BindException ? ServerStatus.ISUSE : ServerStatus.OPENFAIDED);
        } finally {
            // Runs on every exit path, so both event-loop groups release their threads.
            bossGroup.shutdownGracefully();
            workerGroup.shutdownGracefully();
        }
    }

    public void stop() {
        if (channel != null) {
            channel.close();
            channel = null;
        }
    }
}
