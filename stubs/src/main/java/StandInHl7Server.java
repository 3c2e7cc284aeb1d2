import ca.uhn.hl7v2.DefaultHapiContext;
import ca.uhn.hl7v2.HapiContext;
import ca.uhn.hl7v2.app.HL7Service;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.parser.GenericModelClassFactory;
import ca.uhn.hl7v2.protocol.ReceivingApplication;
import ca.uhn.hl7v2.validation.impl.ValidationContextFactory;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the HL7 v2 server-under-test (a hospital's HL7 interface engine), which can't be had here.
 * It listens for MLLP connections on the port given as its argument (2575 by default), prints each message
 * it receives with one segment per line, and answers it with an ACK. HAPI does the MLLP and ACK work.
 */
public class StandInHl7Server {

	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 2575;

		HapiContext context = new DefaultHapiContext();
		context.setModelClassFactory(new GenericModelClassFactory());
		context.setValidationContext(ValidationContextFactory.noValidation());

		HL7Service server = context.newServer(port, false);
		server.registerApplication(new ReceivingApplication<Message>() {
			@Override
			public Message processMessage(Message message, Map<String, Object> metadata) throws ca.uhn.hl7v2.HL7Exception {
				System.out.println(message.encode().replace('\r', '\n'));
				try {
					return message.generateACK();
				} catch (IOException e) {
					throw new ca.uhn.hl7v2.HL7Exception(e);
				}
			}

			@Override
			public boolean canProcess(Message message) {
				return true;
			}
		});
		server.startAndWait();
		System.out.println("Stand-in HL7 server listening on port " + port);
	}
}
