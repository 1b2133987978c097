package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a view field of a CrzActivity: the view with this id is injected after setContentView, and
 * the named methods of the activity are bound as its listeners (empty = none).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
    int id();

    String click() default "";

    String longClick() default "";

    String itemClick() default "";

    String itemLongClick() default "";

    ItemSelection itemSelected() default @ItemSelection(selectedMethod = "", nothingSelectedMethod = "");
}
