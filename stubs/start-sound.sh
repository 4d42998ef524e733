# stubs/start-sound.sh: the sound-card stand-in for machines without a sound card.
# Where /proc/asound/cards is missing or says there are no cards, it starts PulseAudio with a null
# sink (which plays in real time, unlike ALSA's own "null" device) and points ALSA's default device
# at it, so JavaFX's MediaPlayer plays at real speed. It installs pulseaudio and libasound2-plugins
# with apt-get if they are missing, and writes /etc/asound.conf (root, or sudo, needed for both).
# Idempotent: if pulseaudio already runs it starts nothing.
#
# Meant to be SOURCED, so that XDG_RUNTIME_DIR is exported to the caller (the Java process needs it):
#     . stubs/start-sound.sh
# (Running it with bash also sets everything up, but the caller then has to
#  export XDG_RUNTIME_DIR=/tmp/runtime-root itself.)

_fm_start_sound() {
    local sudo_cmd=""
    if [ "$(id -u)" != "0" ] && command -v sudo >/dev/null 2>&1; then
        sudo_cmd="sudo"
    fi

    if [ -r /proc/asound/cards ] && ! grep -qi 'no soundcards' /proc/asound/cards; then
        echo "start-sound: a sound card is present, nothing to do"
        return 0
    fi

    export XDG_RUNTIME_DIR=/tmp/runtime-root
    mkdir -p -m 700 "$XDG_RUNTIME_DIR"

    if pgrep -x pulseaudio >/dev/null 2>&1; then
        echo "start-sound: pulseaudio already runs"
        return 0
    fi

    if ! command -v pulseaudio >/dev/null 2>&1 || ! dpkg -s libasound2-plugins >/dev/null 2>&1; then
        echo "start-sound: installing pulseaudio libasound2-plugins"
        $sudo_cmd env DEBIAN_FRONTEND=noninteractive apt-get install -y pulseaudio libasound2-plugins \
            || { $sudo_cmd apt-get update && $sudo_cmd env DEBIAN_FRONTEND=noninteractive apt-get install -y pulseaudio libasound2-plugins; } \
            || { echo "start-sound: could not install pulseaudio" >&2; return 1; }
    fi

    pulseaudio -D -n --exit-idle-time=-1 --disallow-exit --load="module-null-sink sink_name=nullsink" --load=module-native-protocol-unix \
        || { echo "start-sound: pulseaudio did not start" >&2; return 1; }

    printf 'pcm.!default { type pulse }\nctl.!default { type pulse }\n' | $sudo_cmd tee /etc/asound.conf >/dev/null \
        || { echo "start-sound: could not write /etc/asound.conf" >&2; return 1; }

    # Wait until the server answers (at most about 5 s).
    local i
    for i in 1 2 3 4 5 6 7 8 9 10; do
        if pactl info >/dev/null 2>&1; then
            echo "start-sound: pulseaudio null sink ready (XDG_RUNTIME_DIR=$XDG_RUNTIME_DIR)"
            return 0
        fi
        sleep 0.5
    done
    echo "start-sound: pulseaudio started but does not answer yet" >&2
    return 0
}

_fm_start_sound
_fm_start_sound_rc=$?
unset -f _fm_start_sound
# "return" ends a sourced script; when run with bash it fails quietly and "exit" ends it.
return $_fm_start_sound_rc 2>/dev/null || exit $_fm_start_sound_rc
