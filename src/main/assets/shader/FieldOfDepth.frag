#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
varying vec2 v_pos;
uniform sampler2D u_texture;
uniform float centerX;
uniform float centerY;
uniform float radius;

// the mask shows outside the circle and is clear inside it
void main() {
	vec4 c = v_color * texture2D(u_texture, v_texCoords);
	float outside = step(radius, distance(v_pos, vec2(centerX, centerY)));
	gl_FragColor = vec4(c.rgb, c.a * outside);
}
