/*
 * Empty class in the database package that declares no members.
 */
package br.com.selvinia.lidamob.db;

public class FindDB {

}
