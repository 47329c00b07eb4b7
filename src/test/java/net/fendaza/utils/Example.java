package net.fendaza.utils;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

import net.fendaza.utils.api.Adaptor;
import net.fendaza.utils.api.ApiException;
import net.fendaza.utils.api.BankInfo;
import net.fendaza.utils.api.BankInfoRequest;
import net.fendaza.utils.api.ButtonDepositRequest;
import net.fendaza.utils.api.NuiRequest;
import net.fendaza.utils.api.NuiWithdrawRequest;
import net.fendaza.utils.api.RefcodeDepositRequest;
import net.fendaza.utils.api.Request;
import net.fendaza.utils.api.TransferType;
import net.fendaza.utils.api.filters.DepositTypeFilter;
import net.fendaza.utils.api.filters.Filters;
import net.fendaza.utils.stubs.PaymentApiStandIn;

/**
 * The README's example: a caller of the library, wired to the stand-in for the payment API server
 * and its sample keys in stubs/.
 */
public class Example {

	public static Adaptor connect() throws IOException {
		SecurityUtil securityUtil = new SecurityUtil();
		securityUtil.setPrivateKeyFile(new File("stubs/keys/caller.pem"));
		securityUtil.setEcPublicKeyFile(new File("stubs/keys/api-public.pem"));
		securityUtil.init();
		Adaptor adaptor = new Adaptor();
		adaptor.setSecurityUtil(securityUtil);
		adaptor.setHttpAdaptor(new PaymentApiStandIn(new File("stubs")));
		return adaptor;
	}

	/**
	 * Generic so the typed request comes back for nesting, as in getBankInfos(signIn(new
	 * BankInfoRequest())).
	 */
	public static <T extends Request> T signIn(T request) {
		request.setUsername("shop");
		request.setPassword("shop-secret");
		return request;
	}

	public static <T extends NuiRequest> T forBank(T request, long bankId, String clientTransactionId) {
		signIn(request);
		request.setBankId(bankId);
		request.setNotificationUrl("https://shop.example/notify");
		request.setEnduserId("enduser-7");
		request.setClientTransactionId(clientTransactionId);
		return request;
	}

	public static void main(String[] args) throws IOException {
		Adaptor adaptor = connect();

		System.out.println("Banks:");
		for (BankInfo bank : adaptor.getBankInfos(signIn(new BankInfoRequest()))) {
			System.out.println("  " + bank.getId() + " " + bank.getName() + ", " + bank.getCurrency() + ", clearing house " + bank.getClearingHouse()
					+ ", deposit amounts " + bank.getDepositAmounts()
					+ ", deposit info " + bank.getDomesticDepositInfo() + " / international " + bank.getInternationalDepositInfo()
					+ ", withdrawal info " + bank.getDomesticWithdrawalInfo() + " / international " + bank.getInternationalWithdrawalInfo());
		}
		print("SE banks with button deposit", adaptor.getBankInfos(signIn(new BankInfoRequest()),
				Filters.and(Filters.clearingHouse("SE"), DepositTypeFilter.BUTTON)));
		print("Banks with withdrawal support", adaptor.getBankInfos(signIn(new BankInfoRequest()), Filters.withdrawSupport()));

		ButtonDepositRequest button = forBank(new ButtonDepositRequest(), 101, "shop-order-1");
		button.setAmount(new BigDecimal("150.50"));
		button.setBankButtonUrl("https://nordbank.example/pay");
		System.out.println("Button deposit: " + adaptor.sendRequest(button).getData());

		RefcodeDepositRequest refcode = forBank(new RefcodeDepositRequest(), 102, "shop-order-2");
		System.out.println("Reference-code deposit: " + adaptor.sendRequest(refcode).getData());

		NuiWithdrawRequest withdraw = forBank(new NuiWithdrawRequest(), 103, "shop-order-3");
		withdraw.setTransferType(TransferType.DOMESTIC);
		withdraw.setClearingHouse("SE");
		withdraw.setAmount(new BigDecimal("75"));
		withdraw.setCurrency("SEK");
		withdraw.getTargetDetails().put("phone_number", "0709876543");
		System.out.println("Withdrawal: " + adaptor.sendRequest(withdraw).getData());

		try {
			adaptor.sendRequest(forBank(new RefcodeDepositRequest(), 999, "shop-order-4"));
		} catch (ApiException e) {
			System.out.println("Deposit to bank 999: error " + e.getCode() + ", " + e.getMessage() + ", " + e.getDetailedMessage());
		}
	}

	private static void print(String title, List<BankInfo> banks) {
		System.out.print(title + ":");
		for (BankInfo bank : banks) {
			System.out.print(" " + bank.getId() + " " + bank.getName() + ";");
		}
		System.out.println();
	}
}
