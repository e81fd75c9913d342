/*
 * Maps each supported language to its two-letter code and builds "code_" prefixes and "_code"
 * postfixes from it.
 */
package pl.k2.droidoaudioteka.common.enums;

import java.util.EnumSet;

public enum Language {
	EN("en"),
	PL("pl"),
	CS("cs"),
	DE("de"),
	LT("lt"),
	SV("sv"),
	IT("it"),
	FR("fr"),
	ES("es"),
	SK("sk"),
	TR("tr"),
    BR("br");

	private final String code;

	private Language(String code) {
		this.code = code;
	}

	public String toPrefix() {
		return code + "_";
	}

	public String getCode() {
		return code;
	}

	/**
	 * Looks for an exact, case-sensitive code match across all constants. An unknown code or null
	 * yields EN, never null: "pl" gives PL, while "PL" gives EN.
	 */
	public static Language fromCode(String value) {
		for (Language language : EnumSet.allOf(Language.class)) {
			if (language.code.equals(value)) {
				return language;
			}
		}

		return EN;
	}

	public String toPostfix() {
        return "_" + code;
    }
}
