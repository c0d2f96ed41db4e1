/*
 * Adds no members; its static calls reach LibraryService's shared registry.
 */
package com.calsalio.sdk;

public class HService extends LibraryService {
}
