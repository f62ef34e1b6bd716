/*
 * Generic contract for turning either an Object or a String expression into T.
 */
package br.com.selvinia.lidamob.parser;

public interface ValueParser<T> {

    T parse(Object value);

    T parse(String expr);

}
