#!/usr/bin/env python3
"""把 Firefox 的 cookies.sqlite 导出为 WebScreen 读取的 Cookie 文件。

用法: python3 tools/import_cookies.py <cookies.sqlite> [输出文件]
输出文件默认为 config/webscreen-cookies.json（游戏目录下）。只用标准库。
"""
import contextlib
import json
import pathlib
import sqlite3
import sys

DEFAULT_OUTPUT = "config/webscreen-cookies.json"


def read_cookies(database):
    """读出 moz_cookies 表，转成 CookieVault 认识的字段；expirationDate 以秒计。"""
    # immutable: Firefox keeps the file locked while it runs, and nothing is written here.
    uri = pathlib.Path(database).resolve().as_uri() + "?mode=ro&immutable=1"
    with contextlib.closing(sqlite3.connect(uri, uri=True)) as connection:
        rows = connection.execute(
            "SELECT host, name, value, path, isSecure, isHttpOnly, expiry FROM moz_cookies").fetchall()
    return [
        {
            "domain": host,
            "name": name,
            "value": value,
            "path": path or "/",
            "secure": bool(secure),
            "httpOnly": bool(http_only),
            "expirationDate": expiry,
        }
        for host, name, value, path, secure, http_only, expiry in rows
    ]


def main(argv):
    if len(argv) not in (2, 3):
        print(__doc__, file=sys.stderr)
        return 2
    output = pathlib.Path(argv[2] if len(argv) == 3 else DEFAULT_OUTPUT)
    cookies = read_cookies(argv[1])
    output.parent.mkdir(parents=True, exist_ok=True)
    output.write_text(json.dumps(cookies, ensure_ascii=False, indent=2), encoding="utf-8")
    print(f"[WebScreen] 已把 {len(cookies)} 条 Cookie 写入 {output}")
    return 0


if __name__ == "__main__":
    sys.exit(main(sys.argv))
