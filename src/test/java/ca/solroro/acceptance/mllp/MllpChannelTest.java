package ca.solroro.acceptance.mllp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.solroro.acceptance.mllp.channel.MllpClientInitializer;
import ca.solroro.acceptance.mllp.util.MllpUtil;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class MllpChannelTest {

  @Test
  void inboundFrameWithStartBlockIsHandedOnAndOneWithoutIsRefused() throws Exception {
    BlockingQueue<String> received = new LinkedBlockingQueue<>();
    NioEventLoopGroup group = new NioEventLoopGroup(1);
    try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("localhost"))) {
      Channel channel = new Bootstrap().group(group).channel(NioSocketChannel.class)
          .handler(new MllpClientInitializer(received::add))
          .connect("localhost", server.getLocalPort()).sync().channel();
      try (Socket peer = server.accept()) {
        peer.getOutputStream().write("\u000bMSH|ACK\u001c\rMSH|NO START BLOCK\u001c\r".getBytes(StandardCharsets.ISO_8859_1));
        assertTrue(channel.closeFuture().await(5, TimeUnit.SECONDS), "the refused frame left the channel open");
      }
    } finally {
      group.shutdownGracefully();
    }
    assertEquals(List.of("MSH|ACK"), new ArrayList<>(received));
  }

  @Test
  void hexDumpShowsPrintableBytesAsTextAndOthersInBrackets() {
    byte[] frame = {0x0B, 'M', 'S', 'H', (byte) 0xE9, 0x1C, 0x0D};
    assertEquals("[0B]MSH[E9][1C][0D]", MllpUtil.toHex(frame));

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ByteBuf buf = Unpooled.wrappedBuffer(frame);
    MllpUtil.displayBuf(new PrintStream(out, true), buf);
    assertEquals("[0B]MSH[E9][1C][0D]" + System.lineSeparator(), out.toString());
    assertEquals(frame.length, buf.readableBytes());
  }
}
