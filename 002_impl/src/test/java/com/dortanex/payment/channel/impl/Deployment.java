/*
 * Test fixture that starts the project's services on a Host from the module's
 * deployment.properties. Before deploying, it points two services at a fresh in-memory H2 database
 * and overrides a conclusion-time setting for two others; the services under ../stubs are added
 * only when asked for. Tests open it in try-with-resources, submit requests and read the response
 * entries, and close shuts the host down. The static helpers build the vendor, channel and
 * deadline values the tests share.
 */
package com.dortanex.payment.channel.impl;

import com.dortanex.infrastructure.jini.space.soa.ServiceRequestEntry;
import com.dortanex.infrastructure.jini.space.soa.ServiceResponseEntry;
import com.dortanex.payment.channel.AccountType;
import com.dortanex.payment.channel.Country;
import com.dortanex.payment.channel.EftPaymentChannelDetails;
import com.dortanex.payment.channel.EmploymentInfo;
import com.dortanex.payment.channel.Gender;
import com.dortanex.payment.channel.PersonInfo;
import com.dortanex.payment.channel.PersonName;
import com.dortanex.stubs.host.Host;

import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.UUID;

/**
 * The project's services deployed through the host as the start deploys them, with the
 * stand-ins' services when asked for, on a database of their own and with a conclusion time
 * offset of two seconds.
 */
public final class Deployment implements AutoCloseable {

	/**
	 * The random UUID gives each Deployment a separate database. DB_CLOSE_DELAY=-1 keeps that
	 * in-memory database alive while no connection is open, so a test can open its own connection
	 * later and still see stored rows.
	 */
	public final String databaseUrl = "jdbc:h2:mem:" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1";

	public final Host host = new Host();

	public Deployment(boolean withStandIns) throws Exception {
		// The relative paths resolve against the working directory, so the tests must run from the
		// 002_impl module directory.
		Properties settings = Host.loadSettings("src/main/resources/deployment.properties");
		// Builds keys such as service.persister.persistence.property.javax.persistence.jdbc.url.
		// Both services share one database, so an existence check sees what the persister stored.
		for (String service : new String[] { "persister", "paymentChannelExistence" })
			settings.setProperty("service." + service + ".persistence.property.javax.persistence.jdbc.url", databaseUrl);
		// The tests expect that, with this value, a deadline 1 s ahead is refused as unobtainable,
		// while 3 s and 4 s are accepted.
		for (String service : new String[] { "manager", "approvalRequester" })
			settings.setProperty("service." + service + ".reasonableConclusionTimeOffset", "2");
		// The overrides take effect only because they are set before deploy reads the settings.
		host.deploy(settings);
		if (withStandIns)
			host.deploy(Host.loadSettings("../stubs/deployment.properties"));
	}

	public ServiceResponseEntry<?, ?> submit(ServiceRequestEntry request) throws Exception {
		return host.submit(request);
	}

	@Override
	public void close() throws Exception {
		host.close();
	}

	/** A vendor known to the bank stand-in, employed by the given organisation. */
	public static PersonInfo person(String organisation) {
		// Only the organisation varies, and it goes solely into the employment info; the tests use
		// it to steer the approval outcome.
		PersonInfo person = new PersonInfo();
		person.setUri("http://www.vendors.example/vendor/1");
		person.setCountry(Country.ZA);
		person.setTaxReferenceNumber("9012345678");
		PersonName name = new PersonName();
		name.setFirstName("Jane");
		name.getMiddleNames().add("Anne");
		name.setLastName("Smith");
		person.setName(name);
		person.setIdentityNumber("8001015009087");
		person.setDateOfBirth(new Date(0));
		person.setGender(Gender.FEMALE);
		EmploymentInfo employmentInfo = new EmploymentInfo();
		employmentInfo.setOrganisation(organisation);
		person.setEmploymentInfo(employmentInfo);
		return person;
	}

	public static EftPaymentChannelDetails channel(String bankUri, String branchCode, String accountNumber) {
		EftPaymentChannelDetails channel = new EftPaymentChannelDetails();
		channel.setBankUri(bankUri);
		channel.setBranchCode(branchCode);
		channel.setAccountType(AccountType.CURRENT);
		channel.setAccountNumber(accountNumber);
		return channel;
	}

	public static EftPaymentChannelDetails channel() {
		// The tests treat this channel as valid, and branch 250655 as belonging to this bank.
		return channel("http://www.firstbank.example", "250655", "1234567890");
	}

	/**
	 * Gives the current time plus the given number of seconds; a negative value gives a time in
	 * the past.
	 */
	public static Calendar inSeconds(int seconds) {
		Calendar time = Calendar.getInstance();
		time.add(Calendar.SECOND, seconds);
		return time;
	}
}
