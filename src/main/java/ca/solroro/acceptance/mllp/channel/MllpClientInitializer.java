/*
 * Builds each new client socket's inbound pipeline: bytes are split at the MllpUtil.EB_BUF
 * delimiter, decoded to Strings, then passed to an MllpClientHandler that forwards them to the
 * service.
 */
package ca.solroro.acceptance.mllp.channel;

import ca.solroro.acceptance.mllp.api.MllpService;
import ca.solroro.acceptance.mllp.util.MllpUtil;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Adds an MLLP frame decoder and MllpClientHandler to the pipeline when a
 * connection is opened.
 */
public class MllpClientInitializer extends ChannelInitializer<SocketChannel> {
  /**
   * Shared by the handler of every channel this initializer sets up.
   */
  private final MllpService service;

  public MllpClientInitializer(MllpService service) {
    this.service = service;
  }

  @Override
  public void initChannel(SocketChannel ch) throws Exception {
    ChannelPipeline pipeline = ch.pipeline();

    // inbound message handlers
    pipeline.addLast("framer", new DelimiterBasedFrameDecoder(8192, MllpUtil.EB_BUF));
    // Runs after the framer, so each String is one whole frame whose first char the handler checks
    // for the start block.
    pipeline.addLast(new StringDecoder());
    //inbound message responder
    pipeline.addLast("handler", new MllpClientHandler(service));

    LOG.debug("Channel initialized");
  }

  private final static Logger LOG = LogManager.getLogger(MllpClientInitializer.class.getName());
}
