import ca.solroro.acceptance.mllp.api.MllpCommandSender;
import ca.solroro.acceptance.mllp.impl.MllpDriverImpl;

/**
 * Admits, transfers and discharges one patient of the sample spreadsheet, as a caller of the library does.
 */
public class Example {
  public static void main(String[] args) {
    // The file gives host, port and spreadsheet; if the file is missing this returns null, so the
    // calls below fail.
    MllpCommandSender sender = new MllpDriverImpl().getNewSender("example/mllp.properties");
    sender.admit("M1001").execute();
    sender.transfer("M1001", "5E", "512", "C").execute();
    sender.discharge("M1001").execute();
    // the client's Netty threads would keep the JVM alive
    System.exit(0);
  }
}
