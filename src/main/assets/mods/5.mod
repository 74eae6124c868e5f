Mod 5 data file
