/*
 * Declares an empty public class with no fields or methods.
 */
package br.com.selvinia.lidamob.layout;

public class SyncedScrollView {}
