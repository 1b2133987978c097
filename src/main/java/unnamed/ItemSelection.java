package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The activity methods bound to a list's item selection (ViewInject.itemSelected). */
@Retention(RetentionPolicy.RUNTIME)
public @interface ItemSelection {
    String selectedMethod();

    String nothingSelectedMethod() default "";
}
