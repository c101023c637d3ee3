/*
 * Opens a Netty TCP connection to the robot at TcpConstants.AP_HOST and PORT. A single
 * ClientHandler on that channel talks to the robot and reports to the UI Handler, and openClient
 * waits for the connection to end. A failed connect or an interrupt while waiting is posted as
 * CLIENTFAIDED. The event loop shuts down on every path.
 */
package com.app.lynkbey.tcp.client;

import android.os.Handler;

import com.app.lynkbey.constant.TcpConstants;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

/**
 * Connects to the robot on its own access point and runs ClientHandler until the connection
 * closes. Blocks, so it runs on its own thread.
 */
public class Client {

    public void openClient(final Handler handler) {
        EventLoopGroup group = new NioEventLoopGroup();
        try {
            Bootstrap bootstrap = new Bootstrap();
            bootstrap.group(group)
                    .channel(NioSocketChannel.class)
                    .option(ChannelOption.TCP_NODELAY, true)
                    .handler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel ch) throws Exception {
                            ch.pipeline().addLast(new ClientHandler(handler));
                        }
                    });
            ChannelFuture future = bootstrap.connect(TcpConstants.AP_HOST, TcpConstants.PORT).sync();
            // Returns only after the robot or ClientHandler closes the channel; a normal close
            // posts nothing from here.
            future.channel().closeFuture().sync();
        } catch (Exception e) {
            ClientHandler.sendToActivity(handler, ClientStatus.CLIENTFAIDED);
        } finally {
            group.shutdownGracefully();
        }
    }
}
