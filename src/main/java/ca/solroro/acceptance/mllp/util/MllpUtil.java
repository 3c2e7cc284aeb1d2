/*
 * Helpers for the framing bytes and for printing buffer contents, with printable characters kept
 * and other bytes shown as bracketed hex.
 */
package ca.solroro.acceptance.mllp.util;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.PrintStream;

public class MllpUtil {
	public static void displayBuf( PrintStream out, ByteBuf in ) {
		// A duplicate has its own reader index, so reading it leaves the caller's buffer position
		// unchanged.
		ByteBuf buf = in.duplicate();
		// retain and the release below balance each other, leaving the reference count as it was.
		byte[] bts = new byte[buf.retain().readableBytes()];
		buf.readBytes( bts );
		buf.release();
		out.println( toHex( bts ) );
	}

	public static String toHex( byte[] bts ) {
		StringBuilder sb = new StringBuilder();
		for ( byte bt : bts ) {
			int val = 0xff & bt;
			// Bytes 32 through 127 are appended as characters; any other byte becomes two
			// uppercase hex digits in brackets, so 0x0B gives "[0B]".
			if ( val > 31 && val < 128 ) {
				sb.append( new String( new byte[] {bt} ) );
			} else {
				String hex = Integer.toHexString( 0xff & bt );
				hex = ( hex.length() == 1 ) ? "0" + hex : "" + hex;
				hex = "[" + hex + "]";
				sb.append( hex.toUpperCase() );
			}
		}
		return sb.toString();
	}

	/**
	 * Start byte written before each message by the client's createBuf.
	 */
	public static final char SB_CHAR = 0x0B;
	public static final byte[] EB_BYTES = {0x1C, 0x0D};
	/**
	 * Unreleasable, so release calls on it do nothing.
	 */
	public static final ByteBuf EB_BUF = Unpooled.unreleasableBuffer( Unpooled.copiedBuffer( EB_BYTES ) );
}
