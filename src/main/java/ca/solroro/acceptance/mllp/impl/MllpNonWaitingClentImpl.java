/*
 * Sends each message over a Netty TCP connection, framed with the start byte and end bytes from
 * MllpUtil. A new connection is opened only when no channel exists or the previous one has closed,
 * and creation is guarded by channelLock. sendAndWait registers a request with the acknowledgement
 * service, writes the framed bytes and then blocks until the channel closes. WriteListener closes
 * the channel once the write finishes, whether it succeeded or not, so in practice every call
 * opens its own connection. destroy must be called to stop the event loop threads.
 */
package ca.solroro.acceptance.mllp.impl;

import ca.solroro.acceptance.mllp.api.MllpAckService;
import ca.solroro.acceptance.mllp.api.MllpClient;
import ca.solroro.acceptance.mllp.channel.MllpClientInitializer;
import ca.solroro.acceptance.mllp.util.MllpUtil;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MllpNonWaitingClentImpl implements MllpClient {

	// Constructors
	public MllpNonWaitingClentImpl( String host, int port ) {
		// Delegates with DEFAULT_RETRIES and DEFAULT_TIMEOUT, both zero.
		this( host, port, DEFAULT_RETRIES, DEFAULT_TIMEOUT );
	}

	public MllpNonWaitingClentImpl( String host, int port, int retries, int timeout ) {
		this.host = host;
		this.port = port;
		this.retries = retries;
		this.timeout = timeout;

		// The same service instance is handed to MllpClientInitializer below, so pipeline handlers
		// and sendAndWait share it.
		service = new MllpNonRetryingAckServiceImpl();

		// The group owns the I/O threads for every connection this client makes; they run until
		// destroy is called.
		group = new NioEventLoopGroup();
		bootstrap = new Bootstrap();
		bootstrap.group( group ).channel( NioSocketChannel.class ).handler( new MllpClientInitializer( service ) );
	}

	// Methods
	@Override
	public void destroy() {
		// shutdownGracefully starts an asynchronous shutdown and returns without waiting for the
		// threads to end.
		group.shutdownGracefully();
	}

	@Override
	public String sendAndWait( String message ) throws Exception {
		
		LOG.info("Sending message: " + message );
		ByteBuf buf = createBuf( message );
		// The request is registered before the connection and write, so it is already in place
		// when any response is read.
		service.expectAck( new MllpNoopRequestImpl() );

		checkChannel( host, port );
		// duplicate shares the bytes but has its own indexes, so buf keeps its reader position
		// while the channel consumes the copy.
		ChannelFuture future = ch.writeAndFlush( buf.duplicate() );
        future.addListener( writeListener );
		// Returns only after the channel closes; WriteListener closes it after the write, and a
		// close by the peer also releases this wait.
		ch.closeFuture().sync();
        
		return null;
	}

	/**
	 * These parameters shadow the fields of the same names; sendAndWait passes the fields in.
	 */
	private void checkChannel( String host, int port ) throws InterruptedException {
		channelLock.lock();
		try {
			// Because each write closes the channel, a second call normally finds it closed and
			// reconnects here.
			if ( ch == null || !ch.isOpen() ) {
				// sync blocks until the connect completes and throws if the connection fails, so
				// ch is never set to a failed channel.
				ch = bootstrap.connect( host, port ).sync().channel();
				ch.closeFuture().addListener( channelCloseListener );
				LOG.info("New connection created" );
			}
		} finally {
			channelLock.unlock();
		}
	}

	private ByteBuf createBuf( String line ) {
		ByteBuf buf = Unpooled.buffer();
		buf.writeByte( MllpUtil.SB_CHAR );
		// getBytes uses the platform default charset to encode the message.
		buf.writeBytes( line.getBytes() );
		buf.writeBytes( MllpUtil.EB_BYTES );
		return buf;
	}

	
	/**
	 * Logs the write outcome and closes the channel in both the success and failure cases, which
	 * ends the wait in sendAndWait.
	 */
	class WriteListener implements ChannelFutureListener {
		@Override
		public void operationComplete( ChannelFuture future ) throws Exception {
			LOG.info("Write complete, isSuccess: " + future.isSuccess());
			
			if ( !future.isSuccess() ) {
				Throwable error = future.cause();
				if ( error != null ) {
					LOG.error("Write to server failed: " + error.getMessage());
				}
			}
			
			future.channel().close();
		}
	}

	class ChannelCloseListener implements ChannelFutureListener {
		@Override
		public void operationComplete( ChannelFuture future ) throws Exception {
			LOG.info("Connection closed");
		}
	}

	
	// Static Constants
	private static final int DEFAULT_RETRIES = 0;
	private static final int DEFAULT_TIMEOUT = 0;
	private static final Logger LOG = LogManager.getLogger( MllpNonWaitingClentImpl.class.getName() );

	// Final Fields
	private final Lock channelLock = new ReentrantLock();
	private final ChannelFutureListener writeListener = new WriteListener();
	private final ChannelFutureListener channelCloseListener = new ChannelCloseListener();

	private final Bootstrap bootstrap;
	private final NioEventLoopGroup group;
	private final MllpAckService service;

	// Non-Final Fields
	private Channel ch;
	private String host;
	private int port;
	private int retries;
	private int timeout;

}
