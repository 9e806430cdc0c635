package kd.bos.portal.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Brand-up pages: a page opened with custom param appNumber = a brand-up number shows only that
 * brand's management apps, which a user may not pin on the portal.
 */
public enum BrandUpEnum {

	BRANDUP("bos_brandup", "bos_brandup_portal", "bos_brandup_design");

	private final String number;
	private final List<String> appNumbers;

	BrandUpEnum(String number, String... appNumbers) {
		this.number = number;
		this.appNumbers = Arrays.asList(appNumbers);
	}

	/** The apps of the brand-up page with this number, as a new list the caller may change; null when none. */
	public static List<String> getAppNumbers(String appNumber) {
		for (BrandUpEnum brand : values()) {
			if (brand.number.equals(appNumber)) {
				return new ArrayList<>(brand.appNumbers);
			}
		}
		return null;
	}

	/** Every brand-up management app. */
	public static List<String> getAllAppNumbers() {
		return getAllAppNumbers(false);
	}

	/** Every brand-up management app, with the brand-up numbers when withBrandUpNumbers. */
	public static List<String> getAllAppNumbers(boolean withBrandUpNumbers) {
		List<String> all = new ArrayList<>();
		for (BrandUpEnum brand : values()) {
			if (withBrandUpNumbers) {
				all.add(brand.number);
			}
			all.addAll(brand.appNumbers);
		}
		return all;
	}
}
