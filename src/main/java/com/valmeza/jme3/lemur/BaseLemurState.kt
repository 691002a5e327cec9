package com.valmeza.jme3.lemur

import com.valmeza.jme3.BaseJmeState
import com.simsilica.lemur.Container
import com.simsilica.lemur.GuiGlobals
import com.simsilica.lemur.Insets3f

/**
 * Базовый стейт, использующий lemur для построения UI.
 */
open class BaseLemurState(name: String) : BaseJmeState(name) {
    /** Окна приложения. */
    private val windows = mutableMapOf<String, Container>()

    /**
     * Коэффициент масштабирования для 720p экранов. Рассчитывается из текущей высоты экрана.
     */
    val standardScale: Float
        get() = camera.height / 720f

    /**
     * Окно получает фокус.
     * @param win Окно, получающее фокус
     */
    protected fun focus(win: Container) {
        GuiGlobals.getInstance().requestFocus(win)
    }

    /**
     * Сгенерировать отступы 3д на все стороны 10px.
     * @return Новые отступы
     */
    protected fun insets() = insets(10f)

    /**
     * Сгенерировать отступы 3д на все стороны 10px, кроме нижней, на которой отступ [bottom]px.
     * @param bottom Размер нижнего отступа
     * @return Новые отступы
     */
    protected fun insets(bottom: Float) = Insets3f(10f, 10f, bottom, 10f)

    /**
     * Отцентрирование контейнера [win] на экране.
     * @param win Контейнер
     */
    protected fun center(win: Container) {
        // A 720-pixel-high screen starts at 1.0, a 1080-pixel one at 1.5.
        var scale = standardScale
        var pref = win.preferredSize.clone().apply { multLocal(scale) }

        val height = camera.height
        val width = camera.width

        // Grow by 0.1 until the window is as wide as the screen; without the positive-width check
        // a zero width would loop forever.
        while (pref.x > 0f && pref.x < width) {
            scale += 0.1f
            pref = win.preferredSize.clone().apply { multLocal(scale) }
        }
        // Then shrink by 0.05 until both sides fit.
        while (pref.x > width || pref.y > height) {
            scale -= 0.05f
            pref = win.preferredSize.clone().apply { multLocal(scale) }
        }
        // One more step leaves a margin from the screen edges.
        scale -= 0.05f
        pref = win.preferredSize.clone().apply { multLocal(scale) }

        // Lemur panels extend down from their top-left origin, so y is the top edge.
        val y = (height / 2 + pref.y / 2f)
        val x = (width - pref.x) / 2f
        win.setLocalTranslation(x, y, 0f)
        win.setLocalScale(scale)
    }

    /**
     * Получение окна контейнера по имени [name].
     * Если окно не создано, будет создано новое с данным именем.
     *
     * @param name Имя окна
     * @return Контейнер окна
     */
    protected fun win(name: String) = windows[name] ?: Container().also {
        windows[name] = it
    }

    override fun onDisable() {
        log.info("onDisable")
        // Windows are detached and forgotten, so the next enable builds new containers.
        windows.values.forEach { it.removeFromParent() }
        windows.clear()
        super.onDisable()
    }
}
