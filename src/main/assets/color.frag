#ifdef GL_ES
precision mediump float;
#endif
// Colour levels for the album art before it is blurred: black point 0.06, white point 0.94,
// then saturation lifted by 30 % so the glow keeps the album's colours.
varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;

void main() {
    vec3 c = clamp((texture2D(u_texture, v_texCoords).rgb - 0.06) / 0.88, 0.0, 1.0);
    float luma = dot(c, vec3(0.299, 0.587, 0.114));
    gl_FragColor = vec4(clamp(mix(vec3(luma), c, 1.3), 0.0, 1.0), 1.0) * v_color;
}
