package com.callerix.android.shopping.uicases.login

import com.callerix.android.shopping.presenters.LockableView
import com.callerix.android.shopping.presenters.MessagebleView

/**
 * The presenter calls onUnlock before each of these callbacks, and every phone or card argument is
 * already in raw form.
 */
interface LoginPresenterView: LockableView, MessagebleView {

    /**
     * Нам нужно начать регистрацию пользователя
     * @param phone - номер телефона
     */
    fun onStartRegistration(phone: String)

    /**
     * Нам нужно ждать ввода кода из смс
     * @param phone - номер телефона
     */
    fun onSuccessPhone(phone: String)

    /**
     * Если карта найдена, то нам всё равно нужно ожидать код из смс
     * @param card - номер карты
     * @param phone - номер телефона
     */
    fun onSuccessCard(card: String, phone: String)

    /**
     * Сообщаем что карта не была найдена
     */
    fun onShowCardNotFound()

}
