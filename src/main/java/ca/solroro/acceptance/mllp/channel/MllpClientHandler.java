package ca.solroro.acceptance.mllp.channel;

import ca.solroro.acceptance.mllp.api.MllpService;
import ca.solroro.acceptance.mllp.util.MllpUtil;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Responsible for receiving raw HL7 messages from the server-under-test.
 * These are unwrapped from the MLLP frame that encapsulates them and passed
 * to the {@link MllpService}.
 */
@ChannelHandler.Sharable
public class MllpClientHandler extends SimpleChannelInboundHandler<String> {

  private final MllpService service;

  public MllpClientHandler(MllpService service) {
    this.service = service;
  }

  @Override
  protected void channelRead0(ChannelHandlerContext ctx, String msg) throws Exception {
    // MLLP Start Block character (0x0b)
    if (msg.charAt(0) == MllpUtil.SB_CHAR) {
      // The framer has already removed the EB_BUF delimiter, so only the leading Start Block must
      // be dropped before the HL7 text goes to the service.
      service.process(msg.substring(1));
    }
    else {
      // Throwing here reaches exceptionCaught, which logs and closes the connection. An empty
      // frame fails at charAt(0) and ends the same way.
      throw new Exception("MLLP message was not prefixed with Start Block character (0x0b).", null);
    }
  }

  @Override
  public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
    LOG.warn("Unexpected exception from downstream.", cause);
    ctx.close();
  }

  private static final Logger LOG = LogManager.getLogger(MllpClientHandler.class.getName());
}
