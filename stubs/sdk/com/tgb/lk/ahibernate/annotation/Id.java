// Stand-in for the ahibernate ORM annotations (com.tgb.lk.ahibernate.annotation.Id), an open-source library no
// registry serves; read at run time by the app's DAO classes.
package com.tgb.lk.ahibernate.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {


}
