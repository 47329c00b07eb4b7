/*
 * Pins formatAmount: whole amounts lose their cents, others keep exactly two decimals, and a
 * nonzero third decimal throws ArithmeticException.
 */
package net.fendaza.utils.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.math.BigDecimal;

import org.junit.Test;

public class NuiRequestTest {

	@Test
	public void formatAmountWritesWholeAmountsWithoutCentsAndRefusesFractionsOfACent() {
		assertEquals("100", NuiRequest.formatAmount(new BigDecimal("100.00")));
		assertEquals("12.50", NuiRequest.formatAmount(new BigDecimal("12.5")));
		assertEquals("0.05", NuiRequest.formatAmount(new BigDecimal("0.05")));
		assertThrows(ArithmeticException.class, () -> NuiRequest.formatAmount(new BigDecimal("1.005")));
	}
}
