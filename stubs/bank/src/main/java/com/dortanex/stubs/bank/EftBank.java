/*
 * Stand-in for the bank-side services that validate and verify EFT payment channels, which can't
 * be had here: a space component that answers from its own records in eft-bank.properties.
 */
package com.dortanex.stubs.bank;

import com.dortanex.infrastructure.jini.space.component.annotations.Take;
import com.dortanex.payment.channel.CompanyInfo;
import com.dortanex.payment.channel.EftPaymentChannelDetails;
import com.dortanex.payment.channel.PersonInfo;
import com.dortanex.payment.channel.PersonName;
import com.dortanex.payment.channel.validation.InvalidVendorEftPaymentChannelReason;
import com.dortanex.payment.channel.validation.ValidateVendorPaymentChannelPreCondition;
import com.dortanex.payment.channel.validation.ValidateVendorPaymentChannelRequest;
import com.dortanex.payment.channel.validation.ValidateVendorPaymentChannelResponse;
import com.dortanex.payment.channel.validation.ValidateVendorPaymentChannelResult;
import com.dortanex.payment.channel.verification.Response;
import com.dortanex.payment.channel.verification.VerifyVendorEftPaymentChannelResult;
import com.dortanex.payment.channel.verification.VerifyVendorPaymentChannelPreCondition;
import com.dortanex.payment.channel.verification.VerifyVendorPaymentChannelRequest;
import com.dortanex.payment.channel.verification.VerifyVendorPaymentChannelResponse;
import com.dortanex.util.creation.contextual.Contextually;

import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.validation.Validation;
import javax.validation.ValidatorFactory;

import net.jini.core.entry.Entry;

public class EftBank {

	private final Properties records = new Properties();

	private final ValidatorFactory validatorFactory = Validation.buildDefaultValidatorFactory();

	public EftBank() throws IOException {
		try (InputStream input = EftBank.class.getResourceAsStream("/eft-bank.properties")) {
			records.load(input);
		}
	}

	/**
	 * Valid, or invalid with the first reason that applies.
	 */
	public Set<Entry> validate(@Take ValidateVendorPaymentChannelRequest request) {
		ValidateVendorPaymentChannelResponse response = Contextually.create(ValidateVendorPaymentChannelResponse.class, request);
		if (!validatorFactory.getValidator().validate(request).isEmpty()) {
			response.refusedWith(null, ValidateVendorPaymentChannelPreCondition.ValidRequest);
			return Collections.singleton(response);
		}
		EftPaymentChannelDetails channel = (EftPaymentChannelDetails) request.channel;
		String branchBank = records.getProperty("branch." + channel.getBranchCode());
		InvalidVendorEftPaymentChannelReason reason = null;
		if (!Arrays.asList(records.getProperty("banks").split("\\s*,\\s*")).contains(channel.getBankUri()))
			reason = InvalidVendorEftPaymentChannelReason.BANK_DOES_NOT_EXIST;
		else if (branchBank == null)
			reason = InvalidVendorEftPaymentChannelReason.BRANCH_DOES_NOT_EXIST;
		else if (!branchBank.equals(channel.getBankUri()))
			reason = InvalidVendorEftPaymentChannelReason.BRANCH_DOES_NOT_BELONG_TO_BANK;
		else if (!channel.getAccountNumber().matches("\\d+"))
			reason = InvalidVendorEftPaymentChannelReason.ACCOUNT_NUMBER_IS_INVALID;
		ValidateVendorPaymentChannelResult result = new ValidateVendorPaymentChannelResult();
		result.setVendorPaymentChannelValid(reason == null);
		result.setInvalidVendorPaymentChannelReason(reason);
		response.succeededWith(result);
		return Collections.singleton(response);
	}

	/**
	 * Checks the account's record and its holder against the vendor.
	 */
	public Set<Entry> verify(@Take VerifyVendorPaymentChannelRequest request) {
		VerifyVendorPaymentChannelResponse response = Contextually.create(VerifyVendorPaymentChannelResponse.class, request);
		if (!validatorFactory.getValidator().validate(request).isEmpty()) {
			response.refusedWith(null, VerifyVendorPaymentChannelPreCondition.ValidRequest);
			return Collections.singleton(response);
		}
		EftPaymentChannelDetails channel = (EftPaymentChannelDetails) request.channel;
		Map<String, String> account = account(channel.getBranchCode() + "." + channel.getAccountNumber());
		boolean open = account != null && "yes".equals(account.get("open"));
		VerifyVendorEftPaymentChannelResult result = new VerifyVendorEftPaymentChannelResult();
		result.setAccountExists(account != null ? Response.YES : Response.NO);
		result.setAccountOpen(state(account, "open"));
		result.setAccountOpenForAtLeastThreeMonths(account == null ? Response.NOT_CHECKED
				: answer(open && !LocalDate.parse(account.get("opened")).isAfter(LocalDate.now().minusMonths(3))));
		result.setAccountDormant(state(account, "dormant"));
		result.setAccountAcceptsDebits(state(account, "debits"));
		result.setAccountAcceptsCredits(state(account, "credits"));
		result.setTaxReferenceNumberMatches(matches(account, "tax", request.vendor.getTaxReferenceNumber()));
		result.setPersonInitialsMatches(Response.NOT_CHECKED);
		result.setPersonSurnameMatches(Response.NOT_CHECKED);
		result.setPersonIdentificationMatches(Response.NOT_CHECKED);
		result.setCompanyNameMatches(Response.NOT_CHECKED);
		result.setCompanyIdentificationMatches(Response.NOT_CHECKED);
		if (request.vendor instanceof PersonInfo) {
			PersonInfo person = (PersonInfo) request.vendor;
			result.setPersonInitialsMatches(matches(account, "initials", initials(person.getName())));
			result.setPersonSurnameMatches(matches(account, "surname", person.getName().getLastName()));
			result.setPersonIdentificationMatches(matches(account, "identification",
				person.getIdentityNumber() != null ? person.getIdentityNumber() : person.getPassportNumber()));
		} else if (request.vendor instanceof CompanyInfo) {
			CompanyInfo company = (CompanyInfo) request.vendor;
			result.setCompanyNameMatches(matches(account, "name", company.getName()));
			result.setCompanyIdentificationMatches(matches(account, "registration", company.getRegistrationNumber()));
		}
		response.succeededWith(result);
		return Collections.singleton(response);
	}

	/** The account's record as "key=value; ..." pairs, or null when there is no such account. */
	private Map<String, String> account(String key) {
		String record = records.getProperty("account." + key);
		if (record == null)
			return null;
		Map<String, String> account = new HashMap<String, String>();
		for (String pair : record.split("\\s*;\\s*"))
			account.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
		return account;
	}

	private static Response state(Map<String, String> account, String key) {
		return account == null ? Response.NOT_CHECKED : answer("yes".equals(account.get(key)));
	}

	private static Response matches(Map<String, String> account, String key, String value) {
		return account == null || value == null ? Response.NOT_CHECKED : answer(value.equalsIgnoreCase(account.get(key)));
	}

	private static Response answer(boolean yes) {
		return yes ? Response.YES : Response.NO;
	}

	private static String initials(PersonName name) {
		StringBuilder initials = new StringBuilder();
		if (name.getFirstName() != null)
			initials.append(name.getFirstName().charAt(0));
		for (String middleName : name.getMiddleNames())
			initials.append(middleName.charAt(0));
		return initials.toString();
	}
}
