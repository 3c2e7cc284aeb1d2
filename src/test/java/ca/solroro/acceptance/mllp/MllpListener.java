package ca.solroro.acceptance.mllp;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: a loopback listener that collects the MLLP frames it receives.
 */
class MllpListener implements AutoCloseable {
  private final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("localhost"));
  private final BlockingQueue<String> frames = new LinkedBlockingQueue<>();

  MllpListener() throws IOException {
    Thread thread = new Thread(this::accept);
    thread.setDaemon(true);
    thread.start();
  }

  String port() {
    return String.valueOf(server.getLocalPort());
  }

  /** The next message received, checked for its MLLP frame and unwrapped. */
  String next() throws InterruptedException {
    String frame = frames.poll(5, TimeUnit.SECONDS);
    assertNotNull(frame, "no message arrived");
    assertTrue(frame.startsWith("\u000b") && frame.endsWith("\u001c\r"), "not an MLLP frame: " + frame);
    return frame.substring(1, frame.length() - 2);
  }

  boolean receivedNothing() throws InterruptedException {
    return frames.poll(300, TimeUnit.MILLISECONDS) == null;
  }

  /** Field n of the first segment with that name ("" if the segment has fewer fields). */
  static String field(String message, String segment, int n) {
    for (String line : message.split("\r\n")) {
      if (line.startsWith(segment + "|")) {
        String[] fields = line.split("\\|", -1);
        int index = segment.equals("MSH") ? n - 1 : n;
        return index < fields.length ? fields[index] : "";
      }
    }
    throw new AssertionError("no " + segment + " segment in " + message);
  }

  static String segments(String message) {
    StringBuilder names = new StringBuilder();
    for (String line : message.split("\r\n")) {
      names.append(names.length() == 0 ? "" : " ").append(line, 0, 3);
    }
    return names.toString();
  }

  private void accept() {
    try {
      while (true) {
        try (Socket socket = server.accept(); InputStream in = socket.getInputStream()) {
          ByteArrayOutputStream frame = new ByteArrayOutputStream();
          int previous = -1;
          for (int b = in.read(); b != -1; previous = b, b = in.read()) {
            frame.write(b);
            if (previous == 0x1C && b == 0x0D) {
              frames.add(new String(frame.toByteArray(), StandardCharsets.ISO_8859_1));
              frame.reset();
            }
          }
        }
      }
    } catch (IOException closed) {
      // the listener was closed
    }
  }

  @Override
  public void close() throws IOException {
    server.close();
  }
}
