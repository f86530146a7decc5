/*
 * An animation-package class that declares no fields or methods.
 */
package com.rallario.animation;

public class XflManager {

}
