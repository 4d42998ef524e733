# stubs/start-sound.sh: the sound-card stand-in for machines without a sound card.
# Where /proc/asound/cards is missing or says there are no cards, it starts the JACK server with its
# dummy back end (a software clock that takes the sound in real time and drops it) and points ALSA's
# default device at it through the jack PCM of libasound2-plugins, so JavaFX's MediaPlayer plays a
# track at real speed (ALSA's own "null" device would end it the moment it starts). PulseAudio's
# null sink did the same, but JavaFX's media pipeline hung on it at times, for minutes, when a track
# was seeked just after it had started.
# It installs jackd2 and libasound2-plugins with apt-get if they are missing, and writes
# /etc/asound.conf (root, or sudo, needed for both). Idempotent: if jackd already runs it starts
# nothing. Source it or run it with bash:
#     . stubs/start-sound.sh

_fm_start_sound() {
    local sudo_cmd=""
    if [ "$(id -u)" != "0" ] && command -v sudo >/dev/null 2>&1; then
        sudo_cmd="sudo"
    fi

    if [ -r /proc/asound/cards ] && ! grep -qi 'no soundcards' /proc/asound/cards; then
        echo "start-sound: a sound card is present, nothing to do"
        return 0
    fi

    if pgrep -x jackd >/dev/null 2>&1; then
        echo "start-sound: jackd already runs"
        return 0
    fi

    if ! command -v jackd >/dev/null 2>&1 || ! dpkg -s libasound2-plugins >/dev/null 2>&1; then
        echo "start-sound: installing jackd2 libasound2-plugins"
        $sudo_cmd env DEBIAN_FRONTEND=noninteractive apt-get install -y -qq jackd2 libasound2-plugins >/dev/null \
            || { $sudo_cmd apt-get update -qq && $sudo_cmd env DEBIAN_FRONTEND=noninteractive apt-get install -y -qq jackd2 libasound2-plugins >/dev/null; } \
            || { echo "start-sound: could not install jackd2" >&2; return 1; }
    fi

    nohup jackd -d dummy -r 44100 -p 1024 >/tmp/start-sound-jackd.log 2>&1 &

    printf '%s\n' 'pcm.!default { type plug; slave.pcm "jackout" }' \
        'pcm.jackout { type jack; playback_ports { 0 system:playback_1; 1 system:playback_2 } }' \
        | $sudo_cmd tee /etc/asound.conf >/dev/null \
        || { echo "start-sound: could not write /etc/asound.conf" >&2; return 1; }

    if timeout 10 jack_wait -w >/dev/null 2>&1; then
        echo "start-sound: jackd dummy device ready"
    else
        echo "start-sound: jackd started but does not answer yet" >&2
    fi
    return 0
}

_fm_start_sound
unset -f _fm_start_sound
