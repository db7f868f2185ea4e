/*
 * Tests that the persister stores a vendor's channel and answers with a URI that ends in the
 * stored row's id. The test checks the rows through its own JDBC connection to the deployment's
 * database. A request without a channel is refused.
 */
package com.dortanex.payment.channel.impl.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortanex.infrastructure.jini.space.soa.ResponseClassifier;
import com.dortanex.payment.channel.impl.Deployment;
import com.dortanex.payment.channel.persistence.PersistVendorPaymentChannelPreCondition;
import com.dortanex.payment.channel.persistence.PersistVendorPaymentChannelRequest;
import com.dortanex.payment.channel.persistence.PersistVendorPaymentChannelResponse;
import com.dortanex.payment.channel.persistence.PersistVendorPaymentChannelResult;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Test;

public class PaymentChannelPersisterTest {

	@Test
	public void aChannelIsStoredAndAnsweredWithItsUriAndOneWithoutChannelIsRefused() throws Exception {
		try (Deployment deployment = new Deployment(false)) {
			PersistVendorPaymentChannelRequest request = new PersistVendorPaymentChannelRequest();
			request.vendor = Deployment.person("Finance");
			request.channel = Deployment.channel();
			PersistVendorPaymentChannelResponse persisted = (PersistVendorPaymentChannelResponse) deployment.submit(request);
			assertEquals(ResponseClassifier.Success, persisted.classifier);
			String uri = ((PersistVendorPaymentChannelResult) persisted.result).getPaymentChannelUri();
			assertTrue(uri, uri.matches("http://www\\.payments\\.example/payment/channel/\\d+"));
			// Opening a second connection works because the database is named by the deployment's
			// URL and kept open by DB_CLOSE_DELAY.
			try (Connection connection = DriverManager.getConnection(deployment.databaseUrl, "sa", "");
					ResultSet row = connection.createStatement().executeQuery(
						"select v.vendorUri, e.accountNumber from VendorPaymentChannel v "
							+ "join EftPaymentChannel e on e.id = v.paymentChannel where e.id = "
							+ uri.substring(uri.lastIndexOf('/') + 1))) {
				assertTrue(row.next());
				// The stored vendor URI and account number are the ones Deployment.person and
				// Deployment.channel set.
				assertEquals("http://www.vendors.example/vendor/1", row.getString(1));
				assertEquals("1234567890", row.getString(2));
			}

			request = new PersistVendorPaymentChannelRequest();
			request.vendor = Deployment.person("Finance");
			PersistVendorPaymentChannelResponse refused = (PersistVendorPaymentChannelResponse) deployment.submit(request);
			// Without a channel, the request is refused as invalid.
			assertTrue(refused.isRefusedWith(PersistVendorPaymentChannelPreCondition.ValidRequest));
		}
	}
}
