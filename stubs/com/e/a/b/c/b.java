// Stand-in for the image loader library known here as com.e.a.b: the plain displayer that puts a bitmap into a view.
package com.e.a.b.c;

public class b {
}
