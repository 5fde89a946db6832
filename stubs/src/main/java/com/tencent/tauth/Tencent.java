/*
 * Stand-in for the Tencent QQ connect library, written for this project.
 * QQ API handle; the project only declares a field of this type.
 */
package com.tencent.tauth;

public class Tencent {
}
