// Stand-in for the rolez runtime: marks a method that can also run as a task.
package rolez.annotation;

public @interface Task {
}
