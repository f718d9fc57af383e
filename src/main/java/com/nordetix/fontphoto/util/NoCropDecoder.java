package com.nordetix.fontphoto.util;

import com.nordetix.filter.opengl.ShaderDecoder;

/**
 * The shader decoder handed to the filter library through FilterOptions. The filter library in stubs/
 * computes on the CPU and has no shaders, so this decodes nothing.
 */
public class NoCropDecoder implements ShaderDecoder {
}
