/*
 * Shared constants for the loyalty login and registration flows: intent extra keys, action names,
 * error texts, request and result codes, and registration step names. Nested objects group the
 * numeric codes and the step strings. findNextStep compares the step strings against the step
 * field of APILoyaltyRegisterStep.
 */
package com.callerix.android.shopping.uicases.loyalty

object Loyalty {

    const val SITE = "http://shop.example"
    const val PHONE_SUPPORT = "+7 000 000-00-00"

    const val EXTRA_LOGIN = "extra_phone"

    const val EXTRA_CARD = "extra_card_bonus"
    const val EXTRA_NEW_CARD = "extra_new_card_bonus"
    const val EXTRA_CHANGE_CARD = "extra_change_card"
    const val EXTRA_STEP = "extra_bonus_step"
    const val EXTRA_PASSWORD = "extra_password"

    const val ACTION_START_RESTORE_PASSWORD = "restore_pswd"

    const val ERROR_IncorrectLoginOrPassword = "IncorrectLoginOrPassword"

    const val LOGIN_EXISTS = "to_login"
    const val LOGIN_REGISTER = "to_register"
    const val LOGIN_ALREADY_LOGGED_IN = "logged_in"

    const val ACTION_USER_DATA = "reg_user_data"
    const val ACTION_REGISTER_START = "reg_start"
    const val ACTION_REGISTER_INPUT_PASSWORD = "reg_password"
    const val ACTION_REGISTER_VERIFY_PHONE = "reg_verify"
    const val ACTION_CARD = "reg_card"
    const val ACTION_FINISH = "reg_finish"

    const val ACTION_LOGIN = "login"


    const val ENTER_PASS_RESULT = "enter_pass_result"

    object ErrorMsgs {
        const val CARD_404 = "Не найдена карта"
        const val LOGIN_INCORRECT = "Неопределенное состояние регистрации"
    }

    //Коды запросов
    object Code {
        /**
         * Each request code is a distinct value from 9000 to 9015, so a result handler can match
         * on them without ambiguity.
         */
        const val NEW_PASS = 9000
        const val SMS = 9001
        const val LOGIN = 9002
        const val SCAN_LOGIN = 9003
        const val SCAN_REGISTER = 9004
        const val BIND_CARD = 9005
        const val CARD_READER = 9006
        const val REGISTER = 9007
        const val LOGOUT = 9008
        const val SCAN = 9009
        const val CARD_ERROR = 9010
        const val LOCK_CARD = 9011
        const val UNLOCK_CARD = 9012
        const val REPLACE_CARD = 9013
        const val CONNECT_CARD = 9014
        const val CONNECT_CARD_ERROR = 9015
    }

    object Results {
        /**
         * Result codes 99 and 98 tell a card login outcome apart from a card registration outcome.
         */
        const val RESULT_OK_CARD_LOGIN = 99
        const val RESULT_OK_CARD_REGISTER = 98
    }

    //Возможные шаги регистрации
    //Старт -> Подтверждение -> Пароль -> [Допполя] -> Карта -> Финиш
    object Register {
        const val STEP_START = "start"
        const val STEP_VERIFY = "verify"
        const val STEP_PASSWORD = "password"
        /**
         * The value here is "password_restore". findNextStep maps the incoming value
         * "password_require" onto this constant, so comparisons must use this value and not the
         * incoming one.
         */
        const val STEP_PASSWORD_REQUIRE = "password_restore"
        const val STEP_QUESTIONS = "questions"
        const val STEP_VALIDATE = "validate"
        const val STEP_CARD = "card"
        const val STEP_CH_PHONE = "ch_phone"
        const val STEP_SUCCESS = "success"
        const val STEP_FINISH = "finish"

        /**
         * Keeps the order of the main flow. STEP_PASSWORD_REQUIRE, STEP_VALIDATE, STEP_CH_PHONE
         * and STEP_SUCCESS are absent, so indexOf returns -1 for them.
         */
        val STEPS = arrayOf(
            STEP_START,
            STEP_VERIFY,
            STEP_PASSWORD,
            STEP_QUESTIONS,
            STEP_CARD,
            STEP_FINISH
        )

    }

}
