/*
 * Phone, card-number, color, path, time and text helpers that clean or reformat user-entered
 * strings, plus a price formatter and a card-logo picker. Each function stands alone and keeps no
 * shared state, so they can be called in any order. The phone pair works together: fixPhoneNumber
 * rewrites an input field's leading digits in place, and toRawPhone strips separators before the
 * number is used.
 */
package com.callerix.android.shopping.extensions

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.widget.ImageView

import com.callerix.android.shopping.R

/**
 * Removes dots, dashes, parentheses, whitespace and square brackets, so "+7 (916) 123-45-67"
 * becomes "+79161234567".
 */
fun String.toRawPhone(): String = replace(Regex("(\\.|\\-|\\(|\\)|\\s|\\[|\\])"), "")

/**
 * The three checks run in order on the same text. Once the first or second check has run, the text
 * starts with "+", which the third pattern's character set excludes, so no second "+" is added.
 */
fun Editable.fixPhoneNumber() {
    // The whole text must be an optional "+", then "89", then digits or separators. The leading
    // "89" (or "+89") is replaced with "+79", so "89161234567" becomes "+79161234567".
    if (matches(Regex("^(\\+|)89[0-9\\-\\)\\(\\s]*"))) replace(0, if (startsWith("+")) 3 else 2, "+79")
    // This only matches text that is exactly "9".
    if (matches(Regex("9"))) replace(0, 1, "+79")
    // This prefixes "+" when the text is two or more digits, dashes or parentheses with no plus
    // sign, so "7916" becomes "+7916".
    if (matches(Regex("^[0-9\\-\\)\\(]{2,}"))) insert(0, "+")
}

/**
 * Spaces are removed, and then the digits are regrouped in blocks of four: "1234567890" becomes
 * "1234 5678 90". Input under five characters is returned with its spaces stripped but is not
 * grouped.
 */
fun String.toXXXX_XXXX(): String {
    var text = this
    if (text.contains(" ")) text = text.replace(" ", "")
    val len = text.length
    if (len < 5) {
        return text
    }
    return (0 until len step 4).map {
        val end = it + 4
        text.substring(it, if (end >= len) len else end)
    }.joinToString(" ")
}

fun String.toRawCardNumber() = trim().replace(" ", "")

fun String.trimAllWhitespaces() = trim().replace(" ", "")

fun String.isCardValidLength() = this.toRawCardNumber().length == 16

/**
 * Strings of four characters or fewer are returned whole.
 */
fun String.last4Chars() = if (length > 4) substring(length - 4) else this

fun String.toRegex() = Regex(this)

/**
 * Only text whose part after an optional "#" parses as a decimal Int reaches parseColor; anything
 * else yields null. An empty string gives null before get(0) is reached.
 */
fun String.toColor(): Int? {
    val intPart = removePrefix("#").toIntOrNull()
    return if (intPart != null) {
        val fixedStr = if (get(0) != '#') "#$this" else this
        Color.parseColor(fixedStr)
    } else {
        null
    }
}

/**
 * Returns the text after the last '/'. If there is no slash, or the slash is the final character,
 * the input is returned unchanged.
 */
fun String.getNameFromPath(): String {
    var result = this
    val pos = lastIndexOf('/')
    if (pos > -1 && pos < result.length - 1) {
        result = substring(pos + 1, result.length)
    }
    return result
}

fun String.timeFix(): String {
    // The pattern needs at least one character after "HH:MM", so "12:30:00+03" becomes "12:30"
    // while a bare "12:30" is left as is.
    return if ("[0-9]{2}:[0-9]{2}[0-9:+]+".toRegex().matches(this)) {
        this.substring(0, 5)
    } else {
        this
    }
}

fun String.asMultisearchQueue(): List<String> {
    // "ab, milk ,bread" gives ["milk", "bread"]; trimmed parts of two characters or fewer are
    // dropped.
    return this.split(",").map { it.trim() }.filter { it.length > 2 }
}

fun String.capitalizeWords(): String {
    if (isBlank()) {
        return this
    }
    // This flag is set at the start and after each whitespace, and cleared once a letter is
    // uppercased. Other characters leave it as it is, so "(hello world" becomes "(Hello World".
    var word = true
    return buildString {
        toCharArray().forEach {
            if (word && it.isLetter()) {
                append(it.uppercaseChar())
                word = false
            } else {
                if (it.isWhitespace()) {
                    word = true
                }
                append(it)
            }
        }
    }
}

fun String.isPretext(): Boolean {
    val pretexts = listOf(
        "\u0420\u0451",
        "\u0420\u0406",
        "\u0420\u0406\u0420\u0455",
        "\u0420\u0405\u0420\u00b5",
        "\u0420\u0455\u0420\u0405",
        "\u0420\u0405\u0420\u00b0",
        "\u0421\u040f",
        "\u0421\u0403",
        "\u0421\u0403\u0420\u0455",
        "\u0420\u00b0",
        "\u0421\u201a\u0420\u0455",
        "\u0420\u0405\u0420\u0455",
        "\u0420\u0491\u0420\u00b0",
        "\u0421\u201a\u0421\u2039",
        "\u0420\u0454",
        "\u0421\u0453",
        "\u0420\u00b6\u0420\u00b5",
        "\u0420\u0406\u0421\u2039",
        "\u0420\u00b7\u0420\u00b0",
        "\u0420\u00b1\u0421\u2039",
        "\u0420\u0457\u0420\u0455",
        "\u0420\u00b5\u0420\u00b5",
        "\u0420\u0455\u0421\u201a",
        "\u0420\u0455",
        "\u0420\u0451\u0420\u00b7",
        "\u0420\u0405\u0421\u0453",
        "\u0420\u00bb\u0420\u0451",
        "\u0420\u0405\u0420\u0451",
        "\u0420\u0491\u0420\u0455",
        "\u0421\u0453\u0420\u00b6",
        "\u0420\u00b5\u0420\u2116",
        "\u0420\u0458\u0421\u2039",
        "\u0420\u0451\u0421\u2026",
        "\u0420\u00b6",
        "\u0420\u0455\u0420\u00b1",
        "\u0420\u0451\u0420\u0458",
        "\u0420\u00b1\u0420\u00b5\u0420\u00b7",
        "\u0420\u0491\u0420\u00bb\u0421\u040f"
    )
    // This is an exact, case-sensitive match against the fixed list.
    return pretexts.contains(this)
}

/**
 * This uses value if it is non-null, otherwise alter, and formats either one with the same
 * pattern. If both are null, it returns alterStr.
 */
fun Context.getPrice(
    value: Float?,
    alter: Float? = null,
    alterStr: String = "-"
): String = value?.let { getString(R.string.pattern_price_f, value) }
    ?: alter?.let { getString(R.string.pattern_price_f, alter) }
    ?: alterStr

fun String.getPaymentSystemImage(
    context: Context
): ImageView {
    val supportedPayment = arrayOf(
        R.drawable.ic_mir_logo,
        R.drawable.ic_visa_logo,
        R.drawable.ic_mastercard_logo,
        R.drawable.ic_maestro_logo
    )
    val imageView = ImageView(context)
    // The first digit picks the logo. Any other start, including a non-digit, returns the
    // ImageView with no image.
    when (take(1).toIntOrNull()) {
        2 -> imageView.setImageResource(supportedPayment[0])
        4 -> imageView.setImageResource(supportedPayment[1])
        // The ranges are checked in order, so 51..55 take the first branch, while 50 and 56..58
        // fall to the second.
        5 -> when (take(2).toIntOrNull()) {
            in 51..55 -> imageView.setImageResource(supportedPayment[2])
            in 50..58 -> imageView.setImageResource(supportedPayment[3])
        }
        6 -> imageView.setImageResource(supportedPayment[3])
    }
    return imageView
}
