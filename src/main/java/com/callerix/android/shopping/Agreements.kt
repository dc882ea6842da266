/*
 * Holds compile-time string constants for the agreement, terms, privacy-policy, instruction,
 * contact and payment documents, kept in one object so callers refer to each by name.
 */
package com.callerix.android.shopping

object Agreements {

    //ссылки на рабочие соглашения
    const val SHOPPING_ACCESS_AGRS_COLLECTOR: String =
        "https://docs.google.com/document/d/collector-access-agreement/edit?usp=sharing"
    const val SHOPPING_ACCESS_AGRS_COURIER: String =
        "https://docs.google.com/document/d/courier-access-agreement/edit?usp=sharing"
    const val SHOPPING_EMPLOYMENT: String =
        "https://docs.google.com/document/d/employment-agreement/edit?usp=sharing"
    /**
     * These two are built by appending a path to WEB_SITE from MultyAppConstants.kt; this is
     * allowed in a const val only because WEB_SITE is itself a const.
     */
    const val SHOPPING_CONTACTS: String = "$WEB_SITE/contact/"
    const val SHOPPING_PAYMENT: String = "$WEB_SITE/payment/"

    /**
     * Loyalty and shopping each have their own terms and privacy constants, so use the pair that
     * matches the product being shown.
     */
    const val LOYALTY_TERMS_OF_USER: String =
        "https://docs.example/docs/oferta_ok.html"

    const val LOYALTY_POLICY: String =
        "https://docs.example/docs/privacy_ok.html"

    const val SHOPPING_TERMS_OF_WORKER: String =
        "https://docs.example/docs/agreement.html"

    const val SHOPPING_TERMS_OF_USER: String =
        "https://docs.example/docs/oferta_shopping.html"

    const val SHOPPING_POLICY: String =
        "https://docs.example/docs/privacy_shopping.html"

    const val SHOPPING_INSTRUCTIONS_COLLECTOR: String =
        "https://docs.google.com/document/d/collector-instructions/edit?usp=sharing"

    const val SHOPPING_INSTRUCTIONS_COURIER: String =
        "https://docs.google.com/document/d/courier-instructions/edit?usp=sharing"
}
