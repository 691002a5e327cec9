package com.valmeza.jme3.lemur.styles

import com.simsilica.lemur.Insets3f
import com.simsilica.lemur.Label
import com.simsilica.lemur.Panel
import com.simsilica.lemur.ValueRenderer
import com.simsilica.lemur.style.ElementId
import java.util.function.Function

/**
 * Рендерер элемента списка.
 */
class ElementValueRenderer<T>(
        var elementId: ElementId = ElementId("tetris_value_renderer"),
        var style: String = "glass",
        var fontSize: Float = 32f,
        var toString: Function<in T, String>
) : ValueRenderer<T>, Cloneable {

    /**
     * Сконфигурировать стиль.
     *
     * @param elementId ID стиля
     * @param style Стиль
     */
    override fun configureStyle(elementId: ElementId, style: String?) {
        this.elementId = elementId
        // A null style keeps the current one.
        if (style != null) this.style = style
    }

    /**
     * Преобразователь значения в строку.
     *
     * @param value Значение
     * @return Строковое представление значения
     */
    protected fun valueToString(value: T): String =
            if (toString != null) toString.apply(value)!! else value.toString()

    /**
     * Сгенерировать представление UI элемента.
     *
     * @param value Значение
     * @param selected Выделен ли элемент
     * @return Представление элемента
     */
    protected fun createView(value: T, selected: Boolean) = Label(valueToString(value), elementId, style).apply {
        setFontSize(this@ElementValueRenderer.fontSize)
        insets = Insets3f(10f, 10f, 10f, 10f)
    }

    /**
     * A reused view must be a Label made here; only its text is updated, so font size and insets
     * stay from creation.
     */
    override fun getView(value: T, selected: Boolean, existing: Panel?): Panel = if (existing == null) {
        createView(value, selected)
    } else {
        (existing as Label).text = valueToString(value); existing
    }

    /**
     * Public so callers can copy the renderer; the copy is shallow and shares the toString
     * function.
     */
    public override fun clone(): Any {
        return super.clone()
    }
}
