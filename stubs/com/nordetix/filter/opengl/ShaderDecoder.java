// Stand-in for the maker's OpenGL filter library (com.nordetix.filter.opengl): the decoder type that
// FilterOptions takes. The stand-in has no shader files, so nothing is ever decoded.
package com.nordetix.filter.opengl;

public interface ShaderDecoder {
}
