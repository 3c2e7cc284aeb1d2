/*
 * Builds a command sender from connection settings. It creates a non-waiting client for the host
 * and port, then picks a data source: an ExcelFileDAOImpl for a given file name, or an empty
 * source when there is none. It wraps the source in a repository and hands both to
 * MllpCommandSenderImpl. The properties-file variant reads the three settings and delegates to the
 * same builder.
 */
package ca.solroro.acceptance.mllp.impl;

import ca.solroro.acceptance.mllp.api.MllpClient;
import ca.solroro.acceptance.mllp.api.MllpCommandSender;
import ca.solroro.acceptance.mllp.api.MllpDataSource;
import ca.solroro.acceptance.mllp.api.MllpDriver;
import ca.solroro.acceptance.mllp.util.ExcelFileDAOImpl;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Objects;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MllpDriverImpl implements MllpDriver {

	public MllpCommandSender getNewSender(String hostname, String port) {
		return getNewSender(hostname, port, null);
	}

	public MllpCommandSender getNewSender(String hostname, String port, String excelFileName) {
		Objects.requireNonNull(hostname, "Hostname cannot be null");
		Objects.requireNonNull(port, "Port cannot be null");

		// Integer.parseInt throws NumberFormatException for a port that is not a plain integer;
		// even surrounding spaces make it fail.
		MllpClient client = new MllpNonWaitingClentImpl(hostname, Integer.parseInt(port));
		
		MllpDataSource dataSource;
		// Without a file, every patient lookup gives an empty map, so every named getter returns
		// "".
		if( excelFileName == null ) {
			dataSource = new MllpEmptyDataSource();
		} else {
			dataSource = new ExcelFileDAOImpl(excelFileName);
		}
		MllpDataRepository dataRepo = new MllpDataRepository(dataSource);
		
		return new MllpCommandSenderImpl(client, dataRepo);
	}

	public MllpCommandSender getNewSender(String propertiesFileName) {
		Objects.requireNonNull(propertiesFileName, "Path to properties file name cannot be null");

		Properties properties = new Properties();

		try (FileInputStream in = new FileInputStream(propertiesFileName)) {
			properties.load(in);

			// A missing property comes back as null. A missing host or port then fails
			// requireNonNull with an uncaught NullPointerException, while a missing file path just
			// selects the empty data source.
			String host = properties.getProperty("mllp.hostname");
			String port = properties.getProperty("mllp.port");
			String filePath = properties.getProperty("mllp.testFile.path");

			return getNewSender(host, port, filePath);
		} catch (IOException e) {
			LOG.error("Error reading from file", e);
			// A read failure is logged, and the caller gets null instead of an exception, so the
			// result must be checked before use.
			return null;
		}
	}
	
	private static final Logger LOG = LogManager.getLogger( MllpDriverImpl.class.getName() );
}
