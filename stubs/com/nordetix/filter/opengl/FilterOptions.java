// Stand-in for the maker's OpenGL filter library (com.nordetix.filter.opengl): filter options; the stand-in
// keeps the decoder but has no shaders for it to decode.
package com.nordetix.filter.opengl;

public class FilterOptions {
	private final ShaderDecoder mShaderDecoder;

	private FilterOptions(ShaderDecoder decoder) {
		mShaderDecoder = decoder;
	}

	public static class Builder {
		private ShaderDecoder mDecoder;

		public Builder setShaderDecoder(ShaderDecoder decoder) {
			mDecoder = decoder;
			return this;
		}

		public FilterOptions build() {
			return new FilterOptions(mDecoder);
		}
	}
}
