#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
// Noise and border pass: the faded scene is looked up through a slowly drifting noise warp
// (u_scale, u_timeScaled; aspect from u_resolution) and its edges darken with the beat level
// u_border. With u_pre_compute 1 the noise is read from the random texture on unit 2 (u_rand),
// whose linear filtering does the smoothing; otherwise it is computed here and u_rand is unread.
varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;
uniform sampler2D u_rand;
uniform int u_pre_compute;
uniform float u_scale;
uniform float u_border;
uniform float u_timeScaled;
uniform vec2 u_resolution;

const float randSize = 32.0; // rand.png is 32 x 32

float hash(vec2 p) {
    return fract(sin(dot(p, vec2(127.1, 311.7))) * 43758.5453);
}

float noise(vec2 p) {
    if (u_pre_compute == 1)
        return texture2D(u_rand, p / randSize).r;
    vec2 i = floor(p);
    vec2 f = fract(p);
    f = f * f * (3.0 - 2.0 * f);
    return mix(mix(hash(i), hash(i + vec2(1.0, 0.0)), f.x),
               mix(hash(i + vec2(0.0, 1.0)), hash(i + vec2(1.0, 1.0)), f.x), f.y);
}

void main() {
    vec2 aspect = vec2(u_resolution.x / max(u_resolution.y, 1.0), 1.0);
    vec2 p = v_texCoords * aspect * 3.0 * u_scale;
    float t = u_timeScaled;
    vec2 warp = vec2(noise(p + vec2(t * 0.11, t * 0.07)),
                     noise(p + vec2(5.2 - t * 0.09, 1.3 + t * 0.05))) - 0.5;
    vec3 c = texture2D(u_texture, v_texCoords + warp * 0.25).rgb;
    vec2 e = abs(v_texCoords - 0.5) * 2.0;
    float edge = smoothstep(1.0 - 0.4 * clamp(u_border, 0.0, 1.0) - 0.02, 1.0, max(e.x, e.y));
    gl_FragColor = vec4(c * (1.0 - edge), 1.0) * v_color;
}
