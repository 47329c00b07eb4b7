package net.fendaza.utils.api;

import static net.fendaza.utils.Example.forBank;
import static net.fendaza.utils.Example.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.fendaza.utils.Example;
import net.fendaza.utils.SecurityUtil;
import net.fendaza.utils.api.filters.BankInfoFilter;
import net.fendaza.utils.api.filters.DepositTypeFilter;
import net.fendaza.utils.api.filters.Filters;

import org.junit.Before;
import org.junit.Test;

public class AdaptorTest {

	private Adaptor adaptor;
	private HttpAdaptor standIn;

	@Before
	public void connect() throws IOException {
		adaptor = Example.connect();
		standIn = adaptor.getHttpAdaptor();
	}

	@Test
	public void requestSignedWithAnotherKeyIsRefusedByTheApi() throws IOException {
		SecurityUtil otherKey = new SecurityUtil();
		otherKey.setPrivateKeyFile(new File("stubs/keys/api.pem"));
		otherKey.setEcPublicKeyFile(new File("stubs/keys/api-public.pem"));
		otherKey.init();
		adaptor.setSecurityUtil(otherKey);
		ApiException e = assertThrows(ApiException.class, () -> adaptor.sendRequest(signIn(new BankInfoRequest())));
		assertEquals(401, e.getCode());
	}

	@Test
	public void answerWhoseSignatureDoesNotMatchIsRefused() {
		adaptor.setHttpAdaptor(request -> standIn.send(request).replace("Fjordbank", "Fakebank"));
		RuntimeException e = assertThrows(RuntimeException.class, () -> adaptor.sendRequest(signIn(new BankInfoRequest())));
		assertEquals("Failed to verify signature.", e.getMessage());
	}

	@Test
	public void signedErrorBecomesApiExceptionAndAForgedOneIsRefused() {
		ApiException e = assertThrows(ApiException.class, () -> adaptor.sendRequest(forBank(new RefcodeDepositRequest(), 999, "tx-9")));
		assertEquals("Unknown bank", e.getMessage());
		assertEquals(400, e.getCode());
		assertEquals("There is no bank with id 999.", e.getDetailedMessage());
		assertEquals("NuiDeposit", e.getProperties().get("method"));

		// Errors carry a signed details object too, so editing their detailed message makes the
		// error fail verification instead of becoming an ApiException.
		adaptor.setHttpAdaptor(request -> standIn.send(request).replace("There is no bank", "Try bank"));
		RuntimeException forged = assertThrows(RuntimeException.class, () -> adaptor.sendRequest(forBank(new RefcodeDepositRequest(), 999, "tx-9")));
		assertEquals("Failed to verify signature.", forged.getMessage());
	}

	@Test
	public void listsBanksWithTheirFields() throws IOException {
		List<BankInfo> banks = adaptor.getBankInfos(signIn(new BankInfoRequest()));
		assertEquals(Arrays.asList(101L, 102L, 103L), ids(banks));
		BankInfo bank = banks.get(0);
		assertEquals("Nordbank", bank.getName());
		assertEquals("SEK", bank.getCurrency());
		assertEquals("SE", bank.getClearingHouse());
		assertEquals(Arrays.asList("100", "500", "1000"), bank.getDepositAmounts());
		assertEquals("https://nordbank.example/pay", bank.getDomesticDepositInfo().get("bank_button_url"));
		assertEquals("NORDSESS", bank.getInternationalDepositInfo().get("bic"));
		assertEquals(Arrays.asList("clearing_number", "account_number"), bank.getDomesticWithdrawalInfo());
		assertEquals(Arrays.asList("iban", "bic"), bank.getInternationalWithdrawalInfo());
	}

	@Test
	public void filtersKeepOnlyTheMatchingBanks() throws IOException {
		assertEquals(Arrays.asList(102L), filtered(Filters.bankId(102L)));
		// Each expected list is the subset of 101, 102 and 103 that stubs/banks.json lets the
		// filter pass, in the same order as the full list.
		assertEquals(Arrays.asList(101L, 103L), filtered(Filters.clearingHouse("SE")));
		assertEquals(Arrays.asList(101L), filtered(Filters.and(Filters.clearingHouse("SE"), DepositTypeFilter.BUTTON)));
		assertEquals(Arrays.asList(101L, 103L), filtered(Filters.withdrawSupport()));
		assertEquals(Arrays.asList(102L, 103L), filtered(DepositTypeFilter.SIRU));
		assertEquals(Arrays.asList(101L, 102L), filtered(DepositTypeFilter.REFCODE));
		assertEquals(Arrays.asList(103L), filtered(DepositTypeFilter.WYWALLET));
	}

	@Test
	public void bankListIsCachedUntilClearedOrExpired() throws Exception {
		AtomicInteger calls = new AtomicInteger();
		adaptor.setHttpAdaptor(request -> {
			calls.incrementAndGet();
			return standIn.send(request);
		});
		adaptor.getBankInfos(signIn(new BankInfoRequest()));
		// The filtered call is served from the list cached by the first call, so the count stays
		// at 1.
		adaptor.getBankInfos(signIn(new BankInfoRequest()), Filters.withdrawSupport());
		assertEquals(1, calls.get());

		adaptor.clearCache();
		// After clearCache the next call fetches again. With a TTL of 1 the cached list has
		// expired by the end of the 20 ms sleep, so the last call fetches a third time.
		adaptor.setCacheTTL(1);
		adaptor.getBankInfos(signIn(new BankInfoRequest()));
		assertEquals(2, calls.get());
		Thread.sleep(20);
		adaptor.getBankInfos(signIn(new BankInfoRequest()));
		assertEquals(3, calls.get());
	}

	@Test
	public void buttonDepositSendsAmountAndButtonUrl() throws IOException {
		ButtonDepositRequest request = forBank(new ButtonDepositRequest(), 101, "tx-1");
		request.setAmount(new BigDecimal("150.5"));
		request.setBankButtonUrl("https://nordbank.example/pay");
		// Inspects the outgoing JSON without sending it: the button URL sits under
		// data.attributes, not directly in data.
		assertEquals("https://nordbank.example/pay", data(request).getAsJsonObject("attributes").get("bank_button_url").getAsString());
		JsonObject answer = adaptor.sendRequest(request).getData();
		assertEquals("150.50", answer.get("amount").getAsString());
		assertEquals("tx-1", answer.get("cli_tx_id").getAsString());
		assertEquals("101", answer.get("bank_id").getAsString());
	}

	@Test
	public void refcodeDepositIsANuiDeposit() throws IOException {
		JsonObject answer = adaptor.sendRequest(forBank(new RefcodeDepositRequest(), 102, "tx-2")).getData();
		assertEquals("tx-2", answer.get("cli_tx_id").getAsString());
		assertEquals("102", answer.get("bank_id").getAsString());
	}

	@Test
	public void withdrawalSendsTransferDetailsAndIsRefusedWithoutWithdrawalSupport() throws IOException {
		NuiWithdrawRequest request = forBank(new NuiWithdrawRequest(), 103, "tx-3");
		request.setTransferType(TransferType.INTERNATIONAL);
		request.setClearingHouse("SE");
		request.setAmount(new BigDecimal("75"));
		request.setCurrency("SEK");
		request.getTargetDetails().put("iban", "SE3550000000054910000003");
		JsonObject data = data(request);
		assertEquals("INTERNATIONAL", data.get("transfer_type").getAsString());
		assertEquals("SEK", data.get("currency").getAsString());
		assertEquals("SE3550000000054910000003", data.getAsJsonObject("target_account_details").get("iban").getAsString());
		// 75 has no cents, so it goes out and comes back without decimals.
		assertEquals("75", adaptor.sendRequest(request).getData().get("amount").getAsString());

		// Bank 102 has no withdrawal support in stubs/banks.json, so the same request is refused
		// with 403.
		request.setBankId(102L);
		assertEquals(403, assertThrows(ApiException.class, () -> adaptor.sendRequest(request)).getCode());
	}

	private List<Long> filtered(BankInfoFilter filter) throws IOException {
		return ids(adaptor.getBankInfos(signIn(new BankInfoRequest()), filter));
	}

	private static List<Long> ids(List<BankInfo> banks) {
		List<Long> ids = new ArrayList<Long>();
		for (BankInfo bank : banks) {
			ids.add(bank.getId());
		}
		return ids;
	}

	private static JsonObject data(Request request) {
		return request.toJson().getAsJsonObject("params").getAsJsonObject("data");
	}
}
