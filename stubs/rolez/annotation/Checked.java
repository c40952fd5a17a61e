// Stand-in for the rolez runtime: marks a class whose objects are role-checked.
package rolez.annotation;

public @interface Checked {
}
