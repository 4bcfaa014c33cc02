/*
 * Empty marker class with no fields; only its type carries meaning.
 */
package com.pelnemex.lifehelper.event;

public class WebViewEvent {
}
